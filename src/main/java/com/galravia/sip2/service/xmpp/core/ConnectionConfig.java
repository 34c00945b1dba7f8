package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.util.StringUtils;

public class ConnectionConfig {
	private String 	username;
	private String 	domain;
	private int 	port;
	private String 	serviceName;

	public ConnectionConfig(String username, String domain, int port, String serviceName) {
		this.username = username;
		this.domain = domain;
		this.port = port;
		this.serviceName = serviceName;
	}

	public String getUsername() {
		return username;
	}

	public String getDomain() {
		return domain;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Host and server host are both the domain; only the service name can differ from it.
	 */
	public String getServerHost() {
		return getDomain();
	}

	public String getHost() {
		return getServerHost();
	}

	public String getServiceName() {
		return StringUtils.isBlank(serviceName) ? getDomain() : serviceName;
	}
}
