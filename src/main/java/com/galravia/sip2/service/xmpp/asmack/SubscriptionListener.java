package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

/**
 * Listens for subscription requests.
 */
class SubscriptionListener
	implements d.b.a.m {
	final AsmackConnection connection;

	SubscriptionListener(AsmackConnection connection) {
		this.connection = connection;
	}

	/**
	 * Returns a subscription request filter.
	 *
	 * @return a subscription request filter
	 */
	public d.b.a.b.d_2 createFilter() {
		d.b.a.b.d_2 filter = new d.b.a.b.f(d.b.a.c.m.class);
		return filter;
	}

	/**
	 * Process arrived subscription request.
	 *
	 * @param packet subscription request packet
	 */
	@Override
	public void a(d.b.a.c.k packet) {
		d.b.a.c.m presence = (d.b.a.c.m) packet;

		if (presence.b() == d.b.a.c.o.subscribe) {
			String sender = presence.j();

			if (StringUtils.isBlank(sender)) {
				return;
			}

			Logger.info(String.format("XMPP asmack - subscription request arrived from: %s", sender));

			connection.listeners.onSubscription(connection, sender);
		}
	}
}
