/*
 * Runnable that pings the given session and logs the message of any XmppException.
 * XmppConnectionManager.reconnect runs it on a new thread. A null session is skipped.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppException;
import com.jalvatra.util.Logger;

class DisconnectTask implements Runnable {
    private XmppSession session;

    public DisconnectTask(XmppSession session) {
        this.session = session;
    }

    public void run() {
        try {
            if (this.session != null) {
                // The base XmppSession.ping is empty, so this only has an effect when a subclass
                // overrides ping.
                this.session.ping();
            }
        } catch (XmppException e) {
            Logger.info(e.getMessage());
        }
    }
}
