/*
 * Callbacks that let a contact row's owner build its context menu and handle the item chosen from
 * it.
 */
package com.galravia.sip2.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

public interface ContactMenuListener
{
    void onCreateContextMenu(ContactRow row, ContextMenu menu, View target, ContextMenu.ContextMenuInfo info);
    boolean onContextItemSelected(ContactRow row, int featureId, MenuItem menuitem);
}
