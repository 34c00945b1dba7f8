/*
 * Deletes one message on the ConversationController worker. When the DAO reports at least one
 * removed row, it queues a reload of the open conversation.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.service.contact.db.MessageDao;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

class ConversationDeleteTask implements Runnable {
    final TextMessage message;
    final ConversationController owner;

    ConversationDeleteTask(ConversationController owner, TextMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.debug("Deleting message: " + message);
        int ret = MessageDao.deleteMessage(DatabaseHelper.getInstance(), message);
        // A zero or negative count means nothing matched, so the view keeps its current cursor and
        // no reload is queued.
        if (ret > 0) {
            // Queued rather than run inline, so the reload follows any tasks already waiting on
            // the same single thread.
            owner.execute(new ConversationLoadTask(owner));
        }
    }
}
