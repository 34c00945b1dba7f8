/*
 * Runs on the ContactListManager's executor. It queries the hub contact table and hands the
 * resulting cursor to the CursorCallback chosen at construction. HubRefreshListener and
 * ThreadDeleteTask build it with the manager's listener as that callback.
 */
package com.galravia.sip2.service.contact;

import android.database.Cursor;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.service.contact.db.HubContactDao;

class ContactsCursorLoader implements Runnable {
    final ContactListManager owner;
    private CursorCallback callback;

    public ContactsCursorLoader(final ContactListManager owner, CursorCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The filter is read when the task runs. An empty filter returns the full list with
        // separator rows. Any other text is passed to searchContacts.
        Cursor cursor = owner.filter.equals("") ? HubContactDao.getContactsWithSeparators(DatabaseHelper.getInstance())
                : HubContactDao.searchContacts(DatabaseHelper.getInstance(), owner.filter);
        deliverCursor(cursor);
    }

    private void deliverCursor(Cursor cursor) {
        // With a null callback the cursor is delivered to no one and never closed here.
        if (callback != null) {
            callback.onLoaded(cursor);
        }
    }
}
