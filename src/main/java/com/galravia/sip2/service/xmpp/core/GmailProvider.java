/*
 * Supplies the domain key under which XmppProviders registers it, and builds a GmailConfiguration
 * from the given connection parameters.
 */
package com.galravia.sip2.service.xmpp.core;

public class GmailProvider extends XmppProvider {

	@Override
	public ConnectionConfig createConfiguration(String username, String domain, int port, String password) {
		return new GmailConfiguration(username, domain, port, password);
	}


	@Override
	public String getDomain() {
		return "gmail.com";
	}

}
