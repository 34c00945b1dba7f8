package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import java.util.Objects;

/**
 * Listens for incoming messages.
 */
class MessageListener
	implements StanzaListener {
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
	public StanzaFilter createFilter() {
		StanzaFilter filter = new OrFilter(
		        MessageTypeFilter.CHAT,
		        MessageTypeFilter.NORMAL);
		return filter;
	}

	/**
	 * Process incoming message.
	 *
	 * @param packet the xmpp message
	 */
	@Override
	public void processStanza(Stanza packet) {
		Message message = (Message) packet;
		Logger.info(formatMessage(message));

		String body = message.getBody();
		String sender = Objects.toString(message.getFrom(), null);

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
	private String formatMessage(Message message) {
		StringBuilder sb = new StringBuilder(128);

		sb.append("XMPP asmack - message packet received");
		sb.append(" type: ").append(message.getType());
		sb.append(" sender: ").append(message.getFrom());
		sb.append(" body: ").append(message.getBody());

		return sb.toString();
	}
}
