/*
 * Base class for the live connection that commands and the connection manager drive. Subclasses
 * implement login, roster and vCard retrieval, presence, messaging, contacts and subscriptions.
 * Listeners are kept in a CompositeConnectionListener that fans events out to all of them,
 * including the manager's ManagerListener. isConnected gates the command loop, which only runs
 * queued commands while it returns true.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppRoster;

public abstract class XmppSession {

    /**
     * Public so code outside this class can dispatch events straight to every registered listener.
     */
    public CompositeConnectionListener listeners = new CompositeConnectionListener();

    public void addListener(ConnectionListener listener) {
        this.listeners.addListener(listener);
    }

    public void removeListener(ConnectionListener listener) {
        this.listeners.removeListener(listener);
    }

    /**
     * Empty by default, so DisconnectTask and XmppConnectionManager.reconnect do nothing unless a
     * subclass overrides it.
     */
    public void ping() throws XmppException {
    }

    public abstract VCard retrieveVCard(String jid) throws XmppException;

    /**
     * Called before every connection attempt and on close; exceptions are logged by the manager.
     */
    public abstract void close();

    public abstract void sendPresence(int presence, String statusText) throws XmppException;

    public abstract void addContact(XmppContact contact) throws XmppException;

    public abstract void sendMessage(XmppMessage message) throws XmppException;

    /**
     * ConnectionOpenThread passes host, port, service name and username from the built
     * configuration, plus the account's password and SSL flag.
     */
    public abstract void login(String host, int port, String serviceName, String username, String password, String resource, boolean useSsl) throws XmppException;

    public abstract void deleteContact(XmppContact contact) throws XmppException;

    public abstract void subscribe(String jid) throws XmppException;

    /**
     * While this returns false, queued commands stay in the executor and the loop thread keeps
     * waiting.
     */
    public abstract boolean isConnected();

    public abstract XmppRoster retrieveRoster() throws XmppException;
}
