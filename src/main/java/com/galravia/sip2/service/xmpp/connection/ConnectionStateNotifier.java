package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppError;
import com.jalvatra.util.Logger;

class ConnectionStateNotifier {
    final XmppConnectionManager manager;

    ConnectionStateNotifier(XmppConnectionManager manager) {
        this.manager = manager;
    }

    public void onConnected(XmppSession session) {
        ConnectionStateListener listenerVar = null;
        synchronized (this.manager) {
            if (session == this.manager.session) {
                listenerVar = this.manager.listener;
                this.manager.backoff.reset();
            }
        }
        if (listenerVar != null) {
            try {
                listenerVar.onConnected(session);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    public void onError(XmppSession session, XmppError error) {
        ConnectionStateListener listenerVar = null;
        synchronized (this.manager) {
            if (session == this.manager.session) {
                this.manager.stopConnectThread();
                try {
                    this.manager.handleError(session, error);
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                    cancelConnect(session);
                    listenerVar = this.manager.listener;
                }
            }
        }
        if (listenerVar != null) {
            listenerVar.onConnectionError(session, error);
        }
    }

    public void cancelConnect(XmppSession session) {
        synchronized (this.manager) {
            if (session == this.manager.session) {
                this.manager.stopConnectThread();
            }
        }
    }

    public void onConnecting() {
        ConnectionStateListener listenerVar;
        synchronized (this.manager) {
            listenerVar = this.manager.listener;
        }
        if (listenerVar != null) {
            listenerVar.onConnecting();
        }
    }
}
