/*
 * Contract for opening, closing and reconnecting one account's session, implemented by
 * XmppConnectionManager.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppAccount;

public interface ConnectionManager {
    void reconnect();

    void close();

    void connect(XmppAccount xmppAccount, XmppSession xmppSession, ConnectionStateListener connectionStateListener);

    boolean isConnected();
}
