package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.XmppError;
import com.jalvatra.util.Logger;

import org.jivesoftware.smack.ConnectionListener;

/**
 <code>ConnectionStateListener</code> is a listener to Connection.
 Notifies the session listeners when the connection is closed.
 */
class ConnectionStateListener
	implements ConnectionListener {
	final AsmackConnection connection;

	ConnectionStateListener(AsmackConnection connection) {
		this.connection = connection;
	}

	/**
	 * Reached only by closes not started through AsmackConnection.close, such as the disconnect in
	 * ping.
	 */
	@Override
	public void connectionClosed() {
		Logger.warn("XMPP asmack - connection closed");

		connection.listeners.onDisconnected(connection);
	}

	/**
	 * Connection closed on error
	 *
	 * @param e exception that caused termination
	 */
	@Override
	public void connectionClosedOnError(Exception e) {
		Logger.warn(String.format("XMPP asmack - connection closed on error: %s", e));

		connection.listeners.onError(connection, new XmppError(9));
	}
}
