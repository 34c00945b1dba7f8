/*
 * Sends a subscription request to one JID through the session, with default priority 1. Unlike
 * presence or roster commands, it reports nothing to the listener hub.
 */
package com.galravia.sip2.service.xmpp.command;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;
import com.jalvatra.util.Logger;

public class SubscribeCommand extends XmppCommand {
    private String jid;

    public SubscribeCommand(XmppAccount session, String jid) {
        super(session);
        this.jid = jid;
    }

    @Override
    public void execute(XmppSession xmppSession, XmppListenerHub handler) throws XmppException {
        Logger.info(String.format("XMPP connection - sending subsription request to: %s", this.jid));
        // The JID is passed to the session unchanged. Any XmppException goes to the command loop,
        // which logs it using toString below.
        xmppSession.subscribe(this.jid);
    }

    public String toString() {
        return String.format("Subscription request: %s", this.jid);
    }
}
