/*
 * Owns the current session, the owner's listener, the account and at most one in-flight
 * ConnectionOpenThread. connect swaps in the new session, attaches ManagerListener to it and
 * starts an immediate attempt. Errors from the attempt or from the session reach handleError
 * through ConnectionStateNotifier, which retries with a ReconnectBackoff delay for recoverable
 * codes. close stops any attempt, closes and detaches the session and tells the owner it
 * disconnected. Shared state is guarded by this object's monitor. Owner callbacks in this class
 * run only after the lock is released.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.jalvatra.util.Logger;

public class XmppConnectionManager implements ConnectionManager {
    /**
     * Moved from one session to the next by switchSession, so only the current session's events
     * reach this manager.
     */
    private final ConnectionListener managerListener = new ManagerListener(this);
    final ConnectionStateNotifier stateNotifier = new ConnectionStateNotifier(this);
    /**
     * Package-private so the notifier can reset it after a successful connection.
     */
    ReconnectBackoff backoff = new ReconnectBackoff(this);
    private XmppAccount account;
    ConnectionStateListener listener;
    XmppSession session;
    /**
     * Non-null from scheduleConnect until stopConnectThread clears it. While it is set,
     * scheduleConnect refuses to start another attempt.
     */
    private Thread thread;

    public void connect(XmppAccount account, XmppSession session, ConnectionStateListener listener) {
        synchronized (this) {
            // Any earlier attempt must be cleared first, otherwise scheduleConnect(0) below would
            // only log a warning and no new attempt would start.
            stopConnectThread();
            this.account = account;
            this.listener = listener;
            // The session must not be null here, because switchSession calls addListener on it.
            switchSession(session);
            scheduleConnect(0);
        }
    }

    public void close() {
        XmppSession session;
        ConnectionStateListener listener;
        synchronized (this) {
            stopConnectThread();
            // After this the manager's session is null, so late reports from the old session fail
            // the notifier's session checks and are dropped.
            session = detachSession();
            listener = this.listener;
        }
        if (session != null) {
            notifyDisconnected(session, listener);
        }
    }

    public boolean isConnected() {
        boolean connected;
        synchronized (this) {
            // Reflects only whether a connect-thread reference is held; the session's own
            // isConnected is not consulted.
            if (this.thread != null) {
                connected = true;
            } else {
                connected = false;
            }
        }
        return connected;
    }

    private void notifyDisconnected(XmppSession session, ConnectionStateListener listener) {
        if (session != null && listener != null) {
            try {
                // A throwing listener is logged and does not propagate to close.
                listener.onDisconnected(session);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    void notifySessionReplaced(XmppSession session) {
        ConnectionStateListener listener = null;
        synchronized (this) {
            // Only the current session counts. Errors from a session already swapped out raise no
            // onSessionReplaced.
            if (session == this.session) {
                listener = this.listener;
            }
        }
        if (session != null && listener != null) {
            try {
                listener.onSessionReplaced(session);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    void handleError(XmppSession session, XmppError error) throws Exception {
        synchronized (this) {
            if (isRecoverable(error)) {
                // A recoverable error schedules a new attempt with the next backoff delay, e.g.
                // 4000 ms for the first failure after a reset. The caller must already have
                // cleared the thread field for this to start.
                scheduleConnect(this.backoff.nextDelay());
            } else {
                throw new Exception(String.format("Reconnection impossible for error: %s", new Object[]{error}));
            }
        }
    }

    private void scheduleConnect(long delay) {
        synchronized (this) {
            if (this.thread == null) {
                // The count shown is the number of nextDelay calls so far, so an initial connect
                // logs 0.
                Logger.error(String.format("XMPP connection state handler - reconnection try number: %d", new Object[]{Long.valueOf(this.backoff.getAttempts())}));
                // Each attempt begins by closing the current session; ConnectionOpenThread then
                // logs it in again. closeSession logs and swallows any exception from close.
                closeSession();
                // Each attempt gets its own notifier, but all of them consult this manager's
                // current session and listener.
                this.thread = new ConnectionOpenThread(delay, this.session, this.account, new ConnectionStateNotifier(this));
                this.thread.start();
            } else {
                Logger.warn("XMPP connection state handler - connection thread already started");
            }
        }
    }

    public void reconnect() {
        // Nothing is scheduled directly. The current session is only pinged on a separate thread,
        // and a reconnection follows only if the session then reports an error through its
        // listeners.
        new Thread(new DisconnectTask(session)).start();
    }

    void stopConnectThread() {
        synchronized (this) {
            if (this.thread != null) {
                // The interrupt cancels a delay in progress; clearing the field lets the next
                // scheduleConnect start a fresh thread.
                this.thread.interrupt();
                this.thread = null;
            }
        }
    }

    private XmppSession detachSession() {
        XmppSession session = this.session;
        if (this.session != null) {
            closeSession();
            this.session = null;
        }
        return session;
    }

    private void switchSession(XmppSession session) {
        if (this.session != null) {
            // Detaching the old session keeps its later events from reaching this manager.
            this.session.removeListener(this.managerListener);
        }
        session.addListener(this.managerListener);
        this.session = session;
    }

    private void closeSession() {
        try {
            this.session.close();
        } catch (Exception ex) {
            Logger.info(ex);
        }
    }

    /**
     * Codes 0, 2, 3 and 9 are retried. Code 0 is also what ConnectionOpenThread reports for
     * unexpected exceptions, and code 9 is what CompositeConnectionListener.onDisconnected raises.
     */
    public static boolean isRecoverable(XmppError error) {
        switch (error.getCode()) {
            case 0:
            case 2:
            case 3:
            case 9:
                return true;
            default:
                return false;
        }
    }
}
