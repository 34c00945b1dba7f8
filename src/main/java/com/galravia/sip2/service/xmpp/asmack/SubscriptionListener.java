/*
 * Watches incoming presence stanzas and reports subscription requests, with the sender's address,
 * to the session's listeners; other presence types are ignored. AsmackConnection.login registers
 * it with the filter from createFilter.
 */
package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

import java.util.Objects;

/**
 * Listens for subscription requests.
 */
class SubscriptionListener
	implements StanzaListener {
	final AsmackConnection connection;

	SubscriptionListener(AsmackConnection connection) {
		this.connection = connection;
	}

	/**
	 * Returns a subscription request filter.
	 *
	 * @return a subscription request filter
	 */
	public StanzaFilter createFilter() {
		// The filter lets every presence through, so processStanza itself picks out the subscribe
		// type.
		StanzaFilter filter = new StanzaTypeFilter(Presence.class);
		return filter;
	}

	/**
	 * Process arrived subscription request.
	 *
	 * @param packet subscription request packet
	 */
	@Override
	public void processStanza(Stanza packet) {
		Presence presence = (Presence) packet;

		if (presence.getType() == Presence.Type.subscribe) {
			String sender = Objects.toString(presence.getFrom(), null);

			// A request without a sender address is dropped.
			if (StringUtils.isBlank(sender)) {
				return;
			}

			Logger.info(String.format("XMPP asmack - subscription request arrived from: %s", sender));

			connection.listeners.onSubscription(connection, sender);
		}
	}
}
