/*
 * The base provider reports no domain and builds a plain ConnectionConfig; subclasses override
 * both to give a domain key and a specialised configuration.
 */
package com.galravia.sip2.service.xmpp.core;

public class XmppProvider {

	public String getDomain() {
		return null;
	}


	public ConnectionConfig createConfiguration(String username, String domain, int port, String password) {
		return new ConnectionConfig(username, domain, port, password);
	}

}
