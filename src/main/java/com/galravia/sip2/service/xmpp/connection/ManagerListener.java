/*
 * Session listener that XmppConnectionManager installs on each session it manages. A connection
 * event stops the pending connect attempt, and an error goes to the owner and the retry logic.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppError;

class ManagerListener extends ConnectionListenerAdapter {
    final XmppConnectionManager manager;

    ManagerListener(XmppConnectionManager manager) {
        this.manager = manager;
    }

    public void onConnected(XmppSession session) {
        this.manager.stateNotifier.cancelConnect(session);
    }

    public void onError(XmppSession session, XmppError error) {
        // The owner is told the session was replaced before the notifier decides between a retry
        // and a final error report.
        this.manager.notifySessionReplaced(session);
        this.manager.stateNotifier.onError(session, error);
    }
}
