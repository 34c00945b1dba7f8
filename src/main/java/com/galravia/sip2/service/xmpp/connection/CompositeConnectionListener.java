/*
 * Fans each ConnectionListener callback out to every registered listener, in the set's iteration
 * order. The CopyOnWriteArraySet lets listeners be added or removed while a dispatch is running:
 * each loop walks a snapshot and cannot throw ConcurrentModificationException. Registering the
 * same listener twice has no effect. No callback catches exceptions, so a listener that throws
 * stops delivery to the listeners after it.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppStanza;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CompositeConnectionListener implements ConnectionListener {
    /**
     * Raw Set of ConnectionListener. Each dispatch loop casts its elements back to
     * ConnectionListener.
     */
    private final Set listeners = new CopyOnWriteArraySet();

    public void onPresence(XmppSession session, XmppStanza stanza) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onPresence(session, stanza);
        }
    }

    public void onVCard(XmppSession session, XmppStanza stanza, byte[] avatarBytes) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onVCard(session, stanza, avatarBytes);
        }
    }

    public void onError(XmppSession session, XmppError error) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onError(session, error);
        }
    }

    /**
     * Not part of ConnectionListener. A disconnect becomes an onError with code 9, which
     * XmppConnectionManager.isRecoverable treats as retryable, so a disconnect goes down the same
     * backoff path as other recoverable errors.
     */
    public void onDisconnected(XmppSession session) {
        onError(session, new XmppError(9));
    }

    public void onMessage(XmppSession session, XmppMessage message) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onMessage(session, message);
        }
    }

    public void onConnected(XmppSession session) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onConnected(session);
        }
    }

    public void onSubscription(XmppSession session, String fromJid) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onSubscription(session, fromJid);
        }
    }

    /**
     * XmppConnectionManager.switchSession adds its ManagerListener through here, and removes it
     * again when the session is replaced.
     */
    public void addListener(ConnectionListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        this.listeners.remove(listener);
    }
}
