/*
 * Queries the messages of the controller's current thread and hands the cursor to the
 * ConversationView. It then queues a read-marking task for that thread. Every adapter event and
 * every successful delete ends up here.
 */
package com.galravia.sip2.service.contact;

import android.database.Cursor;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.service.contact.db.MessageDao;
import com.jalvatra.util.Logger;

class ConversationLoadTask implements Runnable {
    final ConversationController owner;

    ConversationLoadTask(ConversationController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The thread is read at run time, so a load queued before shutdown or before any
        // openThread does nothing.
        if (owner.thread != null) {
            Logger.debug(String.format("Requesting conversation for %s", owner.thread));

            Cursor cursor = MessageDao.queryConversation(DatabaseHelper.getInstance(), owner.thread);

            deliverConversation(owner.thread, cursor);
            // Queues a ThreadClearTask behind this one. Messages that arrive while the
            // conversation is open are therefore marked read after each refresh.
            owner.loadThreadMessages(owner.thread);
        }
    }

    private void deliverConversation(MessageThread thread, Cursor cursor) {
        if (owner.view != null) {
            owner.view.onThreadLoaded(thread, cursor);
        }
    }
}
