/*
 * Fans out every connection, roster, message and presence event to the registered listeners, in
 * the order they were added. The copy-on-write set lets any thread add or remove listeners, even
 * during dispatch. Each loop walks a snapshot, so a change takes effect from the next event.
 * Adding the same listener twice keeps one entry. A listener that throws stops delivery of that
 * event to the listeners after it.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppConnectionListener;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.XmppStanza;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class XmppListenerHub implements XmppConnectionListener {
	
	/**
	 * Each add or remove copies the backing array, so iteration needs no lock.
	 */
	private final Set<XmppConnectionListener> listeners = new CopyOnWriteArraySet<>();
	
	public void addListener(XmppConnectionListener listener){
		// Has no effect if an equal listener is already present.
		listeners.add(listener);
	}
	
	public void removeListener(XmppConnectionListener listener){
		// Removing a listener that is absent has no effect.
		listeners.remove(listener);
	}
	
    @Override
    public void onDisconnected(XmppAccount account) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onDisconnected(account);
	}

    @Override
	public void onXmppError(XmppAccount account, XmppError error) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onXmppError(account, error);
	}
	
	@Override
	public void onAuthenticated(XmppAccount account) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onAuthenticated(account);
	}
	
	@Override
	public void onRosterChanged(XmppAccount account, XmppRoster roster) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onRosterChanged(account, roster);
	}
	
	@Override
    public void onMessageReceived(XmppAccount account,
            XmppMessage message) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onMessageReceived(account, message);
	}
    
	@Override
    public void onMessageDelivered(XmppAccount account,
            XmppMessage message) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onMessageDelivered(account, message);
	}
	
	@Override
	public void onPresenceChanged(XmppAccount account,
			XmppPresence presence) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onPresenceChanged(account, presence);
	}
	
	@Override
	public void onPresenceSent(XmppAccount account, int presence, String status) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onPresenceSent(account, presence, status);
	}

	@Override
	public void onContactAdded(XmppAccount account, XmppContact contact) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onContactAdded(account, contact);
	}

	@Override
	public void onContactRemoved(XmppAccount account, String jid) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onContactRemoved(account, jid);
	}

	@Override
	public void onContactUpdated(XmppAccount account, XmppContact contact) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onContactUpdated(account, contact);
	}

	@Override
	public void onSubscriptionRequest(XmppAccount account, String jid) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onSubscriptionRequest(account, jid);
	}

	@Override
	public void onVCardReceived(XmppAccount account, String jid, VCard vcard) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onVCardReceived(account, jid, vcard);
	}

	@Override
	public void onStanzaReceived(XmppAccount account, XmppStanza packet) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onStanzaReceived(account, packet);
	}

	@Override
	public void onDataReceived(XmppAccount account, XmppStanza packet, byte[] data) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onDataReceived(account, packet, data);
	}

	@Override
	public void onConnecting(XmppAccount account) {
    	for(XmppConnectionListener listener: listeners)
    		listener.onConnecting(account);
	}
}
