/*
 * Base for one row of the contacts list. Each subclass builds or rebinds its view, decides whether
 * it matches the filter text, and supplies its click and menu listeners.
 */
package com.galravia.sip2.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ContactRow {
    public abstract View getView(Context context, LayoutInflater inflater, View convertView, int numberTypesFilter);
    public abstract ContactClickListener getClickListener();
    public abstract boolean applyFilter(String filteringToken);

    public abstract ContactMenuListener getMenuListener();
}
