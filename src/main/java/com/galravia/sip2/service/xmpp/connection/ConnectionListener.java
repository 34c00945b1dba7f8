/*
 * Callback contract for events raised on an XmppSession: presence, vCard data, errors, messages,
 * connection and subscription requests. CompositeConnectionListener fans these callbacks out, and
 * ConnectionListenerAdapter provides empty defaults.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppStanza;

public interface ConnectionListener {
    void onPresence(XmppSession xmppSession, XmppStanza xmppStanza);

    /**
     * The avatar arrives as raw bytes separate from the stanza.
     */
    void onVCard(XmppSession xmppSession, XmppStanza xmppStanza, byte[] avatarBytes);

    void onError(XmppSession xmppSession, XmppError xmppError);

    void onMessage(XmppSession xmppSession, XmppMessage xmppMessage);

    void onConnected(XmppSession xmppSession);

    void onSubscription(XmppSession xmppSession, String fromJid);
}
