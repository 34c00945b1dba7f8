/*
 * Marks all messages of one thread as read in the database, on the ConversationController worker.
 * Nothing is delivered to the view.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.service.contact.db.MessageDao;

class ThreadClearTask implements Runnable {
    final ConversationController owner;
    final MessageThread thread;

    ThreadClearTask(ConversationController owner, MessageThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        // The thread is fixed when the task is created, so a later openThread does not change
        // which thread gets marked.
        MessageDao.markAsRead(DatabaseHelper.getInstance(), thread);
    }
}
