/*
 * Implements every ConnectionListener callback as a no-op, so subclasses such as ManagerListener
 * override only the events they need. Unhandled events are silently ignored.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppStanza;

public class ConnectionListenerAdapter implements ConnectionListener {
    @Override
    public void onPresence(XmppSession session, XmppStanza stanza) {
    }

    @Override
    public void onVCard(XmppSession session, XmppStanza stanza, byte[] avatarBytes) {
    }

    @Override
    public void onError(XmppSession session, XmppError error) {
    }

    @Override
    public void onMessage(XmppSession session, XmppMessage message) {
    }

    @Override
    public void onConnected(XmppSession session) {
    }

    @Override
    public void onSubscription(XmppSession session, String fromJid) {
    }
}
