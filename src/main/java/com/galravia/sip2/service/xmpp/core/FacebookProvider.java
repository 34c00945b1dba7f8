/*
 * Supplies the domain key under which XmppProviders registers it, and builds a
 * FacebookConfiguration from the given connection parameters.
 */
package com.galravia.sip2.service.xmpp.core;

public class FacebookProvider extends XmppProvider {

	@Override
	public ConnectionConfig createConfiguration(String username, String domain, int port, String password) {
		return new FacebookConfiguration(username, domain, port, password);
	}


	@Override
	public String getDomain() {
		return "facebook.com";
	}

}
