package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

/**
 * Listens for incoming messages.
 */
class MessageListener
	implements d.b.a.m {
	final AsmackConnection connection;

	MessageListener(AsmackConnection connection) {
		this.connection = connection;
	}

	/**
	 * Returns a message filter to filter
	 * incoming messages of interest.
	 *
	 * @return a message filter
	 */
	public d.b.a.b.d_2 createFilter() {
		d.b.a.b.b_2 filter = new d.b.a.b.b_2(
		        new d.b.a.b.a_2(d.b.a.c.j.chat),
		        new d.b.a.b.a_2(d.b.a.c.j.normal));
		return filter;
	}

	/**
	 * Process incoming message.
	 *
	 * @param packet the xmpp message
	 */
	@Override
	public void a(d.b.a.c.k packet) {
		d.b.a.c.f message = (d.b.a.c.f) packet;
		Logger.info(formatMessage(message));

		String body = message.c();
		String sender = message.j();

		if (StringUtils.isBlank(sender)
		        || StringUtils.isBlank(body)) {
			return;
		}

		XmppMessage xmppMsg = new XmppMessage(sender, body);
		connection.listeners.onMessage(connection, xmppMsg);
	}

	/**
	 * Dump received message to text string.
	 *
	 * @param message the incoming message
	 * @return string info from incoming message
	 */
	private String formatMessage(d.b.a.c.f message) {
		StringBuilder sb = new StringBuilder(128);

		sb.append("XMPP asmack - message packet received");
		sb.append(" type: ").append(message.a());
		sb.append(" sender: ").append(message.j());
		sb.append(" body: ").append(message.c());

		return sb.toString();
	}
}
