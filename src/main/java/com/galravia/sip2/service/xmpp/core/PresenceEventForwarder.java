/*
 * Forwards session traffic for one account to the dispatcher's current hub, one hub event per
 * callback. The handler adds a single instance to a session when it first creates that session.
 * The instance stays attached for as long as the handler keeps that session.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppStanza;
import com.galravia.sip2.service.xmpp.connection.ConnectionListener;
import com.galravia.sip2.service.xmpp.connection.XmppSession;

class PresenceEventForwarder implements ConnectionListener {
	
	final XmppAccountHandler handler;
	
	PresenceEventForwarder(XmppAccountHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onConnected(XmppSession Session) {
		// not used
	}
	
	@Override
	public void onError(XmppSession Session, XmppError error) {
		// not used
	}
	
	@Override
	public void onMessage(XmppSession Session,
            XmppMessage message) {
		// Incoming session messages reach listeners as onMessageDelivered, not onMessageReceived.
		handler.dispatcher.getHandler().onMessageDelivered(handler.account, message);
	}
	
	@Override
	public void onSubscription(XmppSession Session, String jid) {
		handler.dispatcher.getHandler().onSubscriptionRequest(handler.account, jid);
	}
	
	@Override
	public void onVCard(XmppSession Session, XmppStanza request, byte[] vcard) {
		// vCard bytes pass through raw, together with the request stanza, as onDataReceived; no
		// VCard object is built here.
		handler.dispatcher.getHandler().onDataReceived(handler.account, request, vcard);
	}
	
	@Override
	public void onPresence(XmppSession Session, XmppStanza presence) {
		handler.dispatcher.getHandler().onStanzaReceived(handler.account, presence);
	}
}
