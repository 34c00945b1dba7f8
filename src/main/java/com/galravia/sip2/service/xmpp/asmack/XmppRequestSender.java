/*
 * Forwards vCard requests and avatar bytes to a CompositeConnectionListener, naming the stored
 * session as their source; nothing goes over the network here.
 */
package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.VCardUpdate;
import com.galravia.sip2.service.xmpp.connection.CompositeConnectionListener;
import com.galravia.sip2.service.xmpp.connection.XmppSession;

public class XmppRequestSender {
	private XmppSession connection;
	private CompositeConnectionListener handler;

	public XmppRequestSender(XmppSession connection, CompositeConnectionListener handler) {
		this.connection = connection;
		this.handler = handler;
	}

	public void sendVCardRequest(VCardUpdate vCard) {
		handler.onPresence(connection, vCard);
	}

	public void sendVCardWithAvatar(VCardUpdate vCard, byte[] avatar) {
		handler.onVCard(connection, vCard, avatar);
	}
}
