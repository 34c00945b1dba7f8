/*
 * Receives events for XMPP account connections: connecting, authentication, contact and roster
 * changes, messages and delivery, incoming and sent presence, errors, disconnection, subscription
 * requests, vCards and raw stanzas. Every callback names its account, so one listener can serve
 * several accounts. XmppListenerAdapter gives every method an empty body.
 */
package com.galravia.sip2.service.xmpp;

public interface XmppConnectionListener {
	public void onConnecting(XmppAccount account);
	public void onAuthenticated(XmppAccount account);
	public void onContactAdded(XmppAccount account, XmppContact contact);
	public void onContactUpdated(XmppAccount account, XmppContact contact);
	public void onRosterChanged(XmppAccount account, XmppRoster roster);
	public void onMessageReceived(XmppAccount account, XmppMessage message);
	public void onPresenceChanged(XmppAccount account, XmppPresence contact);
	public void onMessageDelivered(XmppAccount account, XmppMessage message);
	public void onPresenceSent(XmppAccount account, int presence, String status);
	public void onXmppError(XmppAccount account, XmppError error);
	public void onContactRemoved(XmppAccount account, String jid);
	public void onDisconnected(XmppAccount account);
	public void onSubscriptionRequest(XmppAccount account, String jid);
	public void onVCardReceived(XmppAccount account, String jid, VCard vCard);
	public void onDataReceived(XmppAccount account, XmppStanza packet, byte[] data);

	/**
	 * It has no explicit modifier, but as an interface method it is public anyway.
	 */
	void onStanzaReceived(XmppAccount account, XmppStanza packet);
}
