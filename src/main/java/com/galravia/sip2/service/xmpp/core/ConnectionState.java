/*
 * Names the states a connection can be in, with a separate error state besides plain
 * disconnection.
 */
package com.galravia.sip2.service.xmpp.core;

public enum ConnectionState {
	DISCONNECTED,
	CONNECTION_ERROR,
	CONNECTING,
	AUTHENTICATING,
	CONNECTED,
}
