/*
 * Lifecycle callbacks the connection manager delivers to its owner: attempt started, connected,
 * error that will not be retried, session replaced, and disconnected after close.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppError;

public interface ConnectionStateListener {
    void onConnecting();

    void onDisconnected(XmppSession xmppSession);

    void onSessionReplaced(XmppSession xmppSession);

    void onConnected(XmppSession xmppSession);

    void onConnectionError(XmppSession xmppSession, XmppError xmppError);
}
