/*
 * Adapts message-store notifications to ConversationController. Each thread or message change
 * queues a ConversationLoadTask on the controller's worker. The message id and message argument
 * are ignored, because the load always re-reads the whole current thread.
 */
package com.galravia.sip2.service.contact;

import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageListener;

class MessageListenerAdapter implements MessageListener {
    final ConversationController owner;

    MessageListenerAdapter(ConversationController owner) {
        this.owner = owner;
    }

    @Override
    public void onThreadsChanged(final int messageId) {
        owner.execute(new ConversationLoadTask(owner));
    }

    @Override
    public void onMessageChanged(final TextMessage message) {
        owner.execute(new ConversationLoadTask(owner));
    }
}
