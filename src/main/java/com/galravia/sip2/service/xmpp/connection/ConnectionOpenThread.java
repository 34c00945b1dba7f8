/*
 * Makes a single background connection attempt. It optionally sleeps for the given delay, reports
 * onConnecting, builds a configuration from the account and logs the session in. It then pauses
 * two seconds and reports onConnected. Any failure goes to the notifier's onError, which either
 * schedules a fresh thread with a longer delay or reports the error to the owner.
 * XmppConnectionManager.stopConnectThread cancels a pending attempt by interrupting this thread.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.core.ConnectionConfig;
import com.galravia.sip2.service.xmpp.core.XmppProviders;
import com.jalvatra.util.Logger;

class ConnectionOpenThread extends Thread {
    /**
     * Zero or less means connect at once. Positive values come from ReconnectBackoff, e.g. 4000 ms
     * on the first retry.
     */
    private long delayMs;
    private XmppSession session;
    private XmppAccount account;
    private ConnectionStateNotifier notifier;

    public ConnectionOpenThread(long delayMs, XmppSession session, XmppAccount account, ConnectionStateNotifier notifier) {
        this.delayMs = delayMs;
        this.session = session;
        this.account = account;
        this.notifier = notifier;
    }

    /**
     * Every interrupt check in this class goes through this override, so each observed interrupt
     * is logged as a warning.
     */
    @Override
    public boolean isInterrupted() {
        boolean interrupted = super.isInterrupted();
        if (interrupted) {
            Logger.warn("XMPP connection state handler - connection open thread intrerrupted");
        }
        return interrupted;
    }

    @Override
    public void run() {
        // A thread interrupted before it gets here skips the attempt entirely and only logs that
        // it finished.
        if (!isInterrupted()) {
            try {
                if (this.delayMs > 0) {
                    Logger.info(String.format("XMPP connection state handler - connecting in %d ms: %s:%d", new Object[]{Long.valueOf(this.delayMs), this.account.getHost(), Integer.valueOf(this.account.getPort())}));
                    try {
                        // An interrupt during the delay ends the thread without notifying anyone.
                        // This is how a scheduled retry is cancelled.
                        sleep(this.delayMs);
                    } catch (InterruptedException e) {
                        Logger.info("XMPP connection state handler - connection open thread finished");
                        return;
                    }
                } else {
                    Logger.info(String.format("XMPP connection state handler - connecting: %s:%d", new Object[]{this.account.getHost(), Integer.valueOf(this.account.getPort())}));
                }
                // The notifier's onConnecting does not check which session is current, so the
                // owner hears it for every attempt.
                this.notifier.onConnecting();
                connectSession();
                // The pause swallows interrupts, so onConnected still runs afterwards. The
                // notifier's session check is what filters out attempts for a replaced session.
                pause();
                this.notifier.onConnected(this.session);
            } catch (XmppException xe) {
                Logger.warn(String.format("XMPP connection state handler - connection error: %s", new Object[]{xe}));
                // The XmppException's own error decides whether the manager retries.
                this.notifier.onError(this.session, xe.getError());
                // only logs when the thread was interrupted meanwhile
                isInterrupted();
            } catch (Exception ex) {
                Logger.info(String.format("XMPP connection state handler - general connection error: %s", new Object[]{ex}), ex);
                // Any other exception is reported as error code 0, which isRecoverable accepts, so
                // unexpected failures also lead to a backoff retry.
                this.notifier.onError(this.session, new XmppError(0));
            }
        }
        Logger.info("XMPP connection state handler - connection open thread finished");
    }

    private void connectSession() throws XmppException {
        XmppAccount account = this.account;
        Logger.info(String.format("XMPP connection state handler - connecting to account: %s", new Object[]{account}));
        // Only login, host, port and service name go through the XmppProviders configuration. The
        // password and SSL flag below are read straight from the account.
        ConnectionConfig config = new XmppProviders().createConfiguration(account.getLogin(), account.getHost(), account.getPort(), account.getServiceName());
        // The resource is always the fixed string "vippie".
        this.session.login(config.getHost(), config.getPort(), config.getServiceName(), config.getUsername(), account.getPassword(), "vippie", account.isSslEnabled());
    }

    private void pause() {
        try {
            // Fixed 2000 ms wait between a successful login and the onConnected report.
            sleep(2000);
        } catch (InterruptedException e) {
        }
    }
}
