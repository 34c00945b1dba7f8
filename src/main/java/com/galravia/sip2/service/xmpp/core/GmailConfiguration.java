/*
 * A ConnectionConfig with a fixed server host that also fills in defaults: a blank domain falls
 * back to a fixed domain, and a bare username gets a fixed suffix.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.util.StringUtils;

class GmailConfiguration extends ConnectionConfig {

	public GmailConfiguration(String username, String domain, int port, String password) {
		super(username, domain, port, password);
	}


	@Override
	public String getUsername() {
		String gmailUsername = super.getUsername();
		// The check only looks for @ anywhere in the name, so 'user' gets the suffix appended
		// while 'user@host' is returned unchanged.
		gmailUsername = gmailUsername.indexOf("@") < 0 ? gmailUsername + "@gmail.com" : gmailUsername;
		return gmailUsername;
	}


	@Override
	public String getServerHost() {
		return "talk.google.com";
	}


	@Override
	public String getDomain() {
		String domain = super.getDomain();
		domain = StringUtils.isBlank(domain) ? "gmail.com" : domain;
		return domain;
	}

}
