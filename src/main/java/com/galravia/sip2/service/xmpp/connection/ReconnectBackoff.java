/*
 * Exponential reconnect delay. Each call to nextDelay doubles the delay while it is below 60000 ms
 * and counts one attempt. reset returns it to the starting state.
 */
package com.galravia.sip2.service.xmpp.connection;

class ReconnectBackoff {
    final XmppConnectionManager manager;
    private long attempts;
    private long delayMs = 2000;

    ReconnectBackoff(XmppConnectionManager manager) {
        this.manager = manager;
        this.attempts = 0;
    }

    public long nextDelay() {
        if (this.delayMs < 60000) {
            // Starting from 2000, successive calls return 4000, 8000, 16000, 32000, 64000, then
            // 60000 on every later call.
            this.delayMs = (long) (((double) this.delayMs) * 2.0d);
        } else {
            this.delayMs = 60000;
        }
        this.attempts++;
        return this.delayMs;
    }

    public long getAttempts() {
        return this.attempts;
    }

    /**
     * ConnectionStateNotifier.onConnected calls this after a successful connection for the current
     * session.
     */
    public void reset() {
        this.delayMs = 2000;
        this.attempts = 0;
    }
}
