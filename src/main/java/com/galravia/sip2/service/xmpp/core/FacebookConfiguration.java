/*
 * A ConnectionConfig that keeps the settings it is given but reports a fixed server host.
 */
package com.galravia.sip2.service.xmpp.core;

class FacebookConfiguration extends ConnectionConfig {

	public FacebookConfiguration(String username, String domain, int port, String password) {
		super(username, domain, port, password);
	}


	@Override
	public String getServerHost() {
		return "chat.facebook.com";
	}

}
