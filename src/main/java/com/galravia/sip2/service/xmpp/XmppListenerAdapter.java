/*
 * Gives every XmppConnectionListener callback an empty body that keeps no state, so a subclass can
 * override only the events it handles. A method added to the interface needs a matching empty body
 * here.
 */
package com.galravia.sip2.service.xmpp;

public class XmppListenerAdapter implements XmppConnectionListener {

	@Override
	public void onConnecting(XmppAccount account) {}

	@Override
	public void onAuthenticated(XmppAccount account) {}

	@Override
	public void onContactAdded(XmppAccount account, XmppContact contact) {}

	@Override
	public void onContactUpdated(XmppAccount account, XmppContact contact) {}

	@Override
	public void onRosterChanged(XmppAccount account, XmppRoster roster) {}

	@Override
	public void onMessageReceived(XmppAccount account, XmppMessage message) {}

	@Override
	public void onPresenceChanged(XmppAccount account, XmppPresence contact) {}

	@Override
	public void onMessageDelivered(XmppAccount account, XmppMessage message) {}

	@Override
	public void onPresenceSent(XmppAccount account, int presence, String status) {}

	@Override
	public void onXmppError(XmppAccount account, XmppError error) {}

	@Override
	public void onContactRemoved(XmppAccount account, String jid) {}

	@Override
	public void onDisconnected(XmppAccount account) {}

	/**
	 * The parameter is called user here, but it receives the value the interface calls jid.
	 */
	@Override
	public void onSubscriptionRequest(XmppAccount account, String user) {
	}

	@Override
	public void onVCardReceived(XmppAccount account, String jid, VCard vCard) {
	}

	@Override
	public void onDataReceived(XmppAccount account, XmppStanza packet, byte[] data) {
	}

	@Override
	public void onStanzaReceived(XmppAccount account, XmppStanza packet) {
	}

}
