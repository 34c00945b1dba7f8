/*
 * Watches a content URI and, on any change, clears the owning repository's cache and then tells
 * its listeners, so they reload fresh data.
 */
package com.galravia.sip2.contacts;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalvatra.util.Logger;

class ContactsObserver extends ContentObserver
{
    final ContactsRepository owner;

    public ContactsObserver(ContactsRepository owner, Handler handler)
    {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.debug("ContactsContentObserver.onChange()");
        // Invalidating first means listeners that read contacts trigger a reload.
        owner.invalidate();
        owner.notifyListeners();
    }
}
