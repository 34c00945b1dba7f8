/*
 * Runs ContactsActivity's messages on its looper, dispatching on message.what. The messages are a
 * new row array to install, a reload with a true or false flag, a list refresh, or an updated XMPP
 * contact to apply to the visible rows.
 */
package com.galravia.sip2.contacts;

import android.os.Handler;
import android.os.Message;

import com.galravia.sip2.service.xmpp.XmppContact;

class ContactsActivityHandler extends Handler {
    final ContactsActivity activity;

    ContactsActivityHandler(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Rows arriving after the activity has begun finishing are dropped.
                if (!this.activity.isFinishing()) {
                    this.activity.contactsList.setMessage(null);
                    ContactRow[] newContacts = (ContactRow[]) message.obj;
                    if (this.activity.contacts != null) {
                        // The old rows go back to the pool before being replaced, so the next load
                        // can reuse them.
                        this.activity.rowPool.recycle(this.activity.contacts);
                    }
                    this.activity.contacts = newContacts;
                    this.activity.contactsList.setContacts(newContacts);
                    // Reapplies the current filter text because the new rows have not been
                    // filtered yet.
                    this.activity.contactsList.setFilter(this.activity.filterText);
                    return;
                }
                return;
            case 2:
                this.activity.loadContacts(true);
                return;
            case 3:
                this.activity.loadContacts(false);
                return;
            case 4:
                this.activity.contactsList.refreshContacts();
                return;
            case 5:
                // Hands the list items to an updater for the changed contact, then refreshes so
                // the changes are drawn.
                this.activity.contactsList.visitItems(new XmppContactUpdater((XmppContact) message.obj));
                this.activity.contactsList.refreshContacts();
                return;
            default:
                return;
        }
    }
}
