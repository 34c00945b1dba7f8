/*
 * Reports connection events to the XmppConnectionManager and its owner. Under the manager's
 * monitor, most methods first check that the reporting session is still the manager's current one.
 * Reports from a replaced or detached session (current session null) are dropped. The owner's
 * listener is read inside the lock but called after it is released. On success the backoff is
 * reset. On error the running attempt is stopped and the manager decides between a retry and a
 * final report.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppError;
import com.jalvatra.util.Logger;

class ConnectionStateNotifier {
    final XmppConnectionManager manager;

    ConnectionStateNotifier(XmppConnectionManager manager) {
        this.manager = manager;
    }

    public void onConnected(XmppSession session) {
        ConnectionStateListener listener = null;
        synchronized (this.manager) {
            if (session == this.manager.session) {
                listener = this.manager.listener;
                // A successful connection resets the retry state, so the next failure waits 4000
                // ms again instead of continuing the previous sequence.
                this.manager.backoff.reset();
            }
        }
        if (listener != null) {
            try {
                listener.onConnected(session);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    public void onError(XmppSession session, XmppError error) {
        ConnectionStateListener listener = null;
        synchronized (this.manager) {
            if (session == this.manager.session) {
                // This must come before handleError: scheduleConnect only starts a thread when the
                // manager's thread field is null, otherwise it just logs a warning.
                this.manager.stopConnectThread();
                try {
                    // For a recoverable error the manager schedules another attempt and the owner
                    // is not told. For any other code it throws, and control goes to the catch
                    // block.
                    this.manager.handleError(session, error);
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                    // The thread was already stopped above, so this repeated stop has no further
                    // effect. Only the listener capture that follows matters for the owner.
                    cancelConnect(session);
                    listener = this.manager.listener;
                }
            }
        }
        if (listener != null) {
            // The owner only hears about errors that will not be retried.
            listener.onConnectionError(session, error);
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
        ConnectionStateListener listener;
        synchronized (this.manager) {
            listener = this.manager.listener;
        }
        if (listener != null) {
            // Unlike the other methods there is no session check, so an attempt for a session
            // already replaced still reports onConnecting.
            listener.onConnecting();
        }
    }
}
