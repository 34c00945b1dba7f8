package com.galravia.sip2.service.contact;

import com.jalvatra.messages.Message2;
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
    public void onMessageChanged(final Message2 message) {
        owner.execute(new ConversationLoadTask(owner));
    }
}
