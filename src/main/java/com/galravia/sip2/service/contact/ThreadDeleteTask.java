/*
 * Deletes a whole conversation on the ContactListManager's executor and logs how many rows were
 * removed. It then immediately refreshes the contact list cursor in the same task.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.service.contact.db.MessageDao;
import com.jalvatra.util.Logger;

class ThreadDeleteTask implements Runnable {
    final ContactListManager owner;
    final MessageThread thread;

    ThreadDeleteTask(ContactListManager owner, MessageThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        int removed = MessageDao.deleteConversation(DatabaseHelper.getInstance(), thread);
        Logger.debug(String.format("Deleting message thread for %s: %d items removed", thread.getDisplayName(), removed));
        // Called with run() rather than queued, so the refreshed cursor is delivered on this
        // thread right after the delete and before any later queued task.
        new ContactsCursorLoader(owner, owner.listener).run();
    }
}
