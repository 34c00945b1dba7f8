/*
 * Picks a provider by domain to build the ConnectionConfig for an XMPP login. The static block
 * fills the map once, at class load, keyed by the getDomain() value of GmailProvider and
 * FacebookProvider. createConfiguration needs an exact string match on the caller's domain.
 */
package com.galravia.sip2.service.xmpp.core;

import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class XmppProviders {

	private static final Map providers = new HashMap();
	private static final XmppProvider defaultProvider = new XmppProvider();


	static {
		registerProviders();
	}


	private static void registerProviders() {
		final XmppProvider[] providers = new XmppProvider[] {
				new GmailProvider(),
				new FacebookProvider()
		};
		for (XmppProvider provider : providers) {
			// A later provider reporting the same domain would replace an earlier one, because
			// HashMap.put overwrites.
			XmppProviders.providers.put(provider.getDomain(), provider);
		}
	}


	public ConnectionConfig createConfiguration(String username, String domain, int port, String password) {
		XmppProvider xmppProvider = (XmppProvider) providers.get(domain);
		if (xmppProvider != null) {
			Logger.info(String.format("XMPP - using predefined configuration for: %s", domain));
		}
		// Unmatched or null domains fall back to the plain provider, which gives a base
		// ConnectionConfig.
		xmppProvider = xmppProvider != null ? xmppProvider : defaultProvider;
		return xmppProvider.createConfiguration(username, domain, port, password);
	}

}
