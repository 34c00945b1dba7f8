/*
 * Conversation-side XMPP listener, registered by ConversationController. A conversation-changed
 * event queues a full reload on the controller's worker. A presence event is passed straight to
 * the view on the caller's thread, but only when it concerns the open thread.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.jalvatra.messages.TextMessage;

class ConversationPresenceListener extends ContactsEventAdapter {

    final ConversationController owner;

    ConversationPresenceListener(ConversationController owner) {
        this.owner = owner;
    }

    @Override
    public void onConversationChanged(final TextMessage message) {
        owner.execute(new ConversationLoadTask(owner));
    }

    @Override
    public void onPresenceChanged2(final XmppAccount account, final XmppPresence presence) {
        // The match compares the thread's display name, not its jid field, with the presence's
        // bare JID. The view is called synchronously, outside the controller's executor.
        if (owner.thread != null && owner.thread.getDisplayName().equals(presence.getBareJid())) {
            owner.view.onPresenceUpdated(owner.thread, presence);
        }
    }
}
