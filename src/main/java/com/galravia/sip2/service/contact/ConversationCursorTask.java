/*
 * Searches the hub contact table for one JID on the ContactListManager's executor. It delivers the
 * cursor through the manager listener's onChanged, not onLoaded, so receivers can tell a
 * single-contact refresh from a full list load.
 */
package com.galravia.sip2.service.contact;

import android.database.Cursor;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.service.contact.db.HubContactDao;

class ConversationCursorTask implements Runnable {
    final ContactListManager owner;
    final String jid;

    ConversationCursorTask(final ContactListManager owner, final String jid) {
        this.owner = owner;
        this.jid = jid;
    }

    @Override
    public void run() {
        deliverCursor(HubContactDao.searchContacts(DatabaseHelper.getInstance(), jid));
    }

    private void deliverCursor(Cursor cursor) {
        if (owner.listener != null) {
            owner.listener.onChanged(cursor);
        }
    }
}
