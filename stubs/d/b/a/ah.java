// Stand-in for the obfuscated asmack (Smack 3) XMPPConnection, handing on to Smack 4.4.8 (XMPPTCPConnection).
package d.b.a;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.IdentityHashMap;
import java.util.Map;

public class ah {
	final XMPPTCPConnection connection;
	private final Map packetListeners = new IdentityHashMap();
	private final Map connectionListeners = new IdentityHashMap();

	public ah(f_2 config) {
		try {
			connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(config.service)
					.setHostAddressByNameOrIp(config.host)
					.setPort(config.port)
					// Smack 3 used TLS when the server offered it
					.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
					.setSendPresence(config.sendPresence)
					.build());
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		if (config.reconnectionAllowed) {
			ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
		}
		// Smack 3 accepted every subscription request
		Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
	}

	/** The Smack connection behind this one. */
	public XMPPConnection y() {
		return connection;
	}

	public void a(m listener, d.b.a.b.d_2 filter) {
		StanzaListener adapter = new PacketListenerAdapter(listener);
		synchronized (packetListeners) {
			packetListeners.put(listener, adapter);
		}
		connection.addSyncStanzaListener(adapter, filter);
	}

	public void a(m listener) {
		StanzaListener adapter;
		synchronized (packetListeners) {
			adapter = (StanzaListener) packetListeners.remove(listener);
		}
		if (adapter != null) {
			connection.removeSyncStanzaListener(adapter);
		}
	}

	public void a(i listener) {
		ConnectionListener adapter = new ConnectionListenerAdapter(listener);
		synchronized (connectionListeners) {
			connectionListeners.put(listener, adapter);
		}
		connection.addConnectionListener(adapter);
	}

	public void b(i listener) {
		ConnectionListener adapter;
		synchronized (connectionListeners) {
			adapter = (ConnectionListener) connectionListeners.remove(listener);
		}
		if (adapter != null) {
			connection.removeConnectionListener(adapter);
		}
	}

	/** Connects to the server. */
	public void x() throws ai {
		try {
			connection.connect();
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/** Logs in; a second login throws IllegalStateException, as in Smack 3. */
	public void a(String user, String password, String resource) throws ai {
		try {
			connection.login(user, password, Resourcepart.from(resource));
		} catch (SmackException.AlreadyLoggedInException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/** Disconnects and releases the connection. */
	public void k() {
		connection.disconnect();
	}

	public boolean f() {
		return connection.isConnected();
	}

	public boolean g() {
		return connection.isAuthenticated();
	}

	/** The full JID this connection is logged in as, or null. */
	public String p() {
		EntityFullJid user = connection.getUser();
		return user != null ? user.toString() : null;
	}

	/** Sends a packet; throws IllegalStateException when not connected, as in Smack 3. */
	public void a(d.b.a.c.k packet) {
		try {
			connection.sendStanza(packet.y());
		} catch (SmackException.NotConnectedException e) {
			throw new IllegalStateException("Not connected to server.");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public u r() {
		return new u(Roster.getInstanceFor(connection));
	}

	static ai wrap(Exception e) {
		if (e instanceof InterruptedException) {
			Thread.currentThread().interrupt();
		}
		return e instanceof ai ? (ai) e : new ai(e);
	}

	static class PacketListenerAdapter implements StanzaListener {
		final m listener;

		PacketListenerAdapter(m listener) {
			this.listener = listener;
		}

		@Override
		public void processStanza(Stanza stanza) {
			listener.a(d.b.a.c.k.wrap(stanza));
		}
	}

	static class ConnectionListenerAdapter implements ConnectionListener {
		final i listener;

		ConnectionListenerAdapter(i listener) {
			this.listener = listener;
		}

		@Override
		public void connectionClosed() {
			listener.a();
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			listener.a(e);
		}
	}
}
