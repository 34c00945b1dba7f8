/*
 * Sends one message through the session, then passes that same outgoing message to the hub's
 * onMessageReceived callback. Priority 0 lets it jump ahead of queued default-priority and vCard
 * commands.
 */
package com.galravia.sip2.service.xmpp.command;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;
import com.jalvatra.util.Logger;

public class SendMessageCommand extends XmppCommand {
    private XmppMessage message;

    public SendMessageCommand(XmppAccount session, XmppMessage message) {
        super(session, 0);
        this.message = message;
    }

    @Override
    public void execute(XmppSession xmppSession, XmppListenerHub handler) throws XmppException {
        Logger.info(String.format("XMPP connection - sending message: %s", this.message));
        xmppSession.sendMessage(this.message);
        // The hub is reached only after sendMessage returns without throwing, so a failed send
        // leaves the hub unaware of the message.
        handler.onMessageReceived(getSession(), this.message);
    }
}
