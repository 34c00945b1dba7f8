package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

import d.b.a.ah;
import d.b.a.ai;
import d.b.a.f_2;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.util.XmppStringUtils;

import java.io.IOException;
import java.util.Collection;

public class AsmackConnection extends XmppSession {
	private final ConnectionStateListener connectionListener = new ConnectionStateListener(this);
	private final Object lock = new Object();

	/**
	 * Incoming messages listener.
	 */
	private final MessageListener messageListener = new MessageListener(this);
	/**
	 * Subscription request listener.
	 */
	private final SubscriptionListener subscriptionListener = new SubscriptionListener(this);
	private StanzaListener vCardListener = new VCardUpdateListener(this);
	/**
	 * Connection instance.
	 */
	private ah connection;

	private String host;
	private int port;
	private String service;
	private String username;
	private String password;
	private String resource;
	private boolean secure;

	/**
	 * True if currently connecting.
	 */
	private boolean connecting;

	private PingManager pingManager;
	private ConnectionListener keepAliveTask;

	@Override
	public void login(String host, int port, String service, String username, String password, String resource, boolean secure) throws XmppException {
		synchronized (lock) {
			if (isConnecting()) {
				throw new XmppException(new XmppError(1));
			}
			if (isConnected()) {
				throw new XmppException(new XmppError(6));
			}
			setConnecting(true);
		}

		this.host = host;
		this.port = port;
		this.service = service;
		this.username = username;
		this.password = password;
		this.resource = resource;
		this.secure = secure;

		connection = createConnection();

		// register incoming message listener
		connection.y().addSyncStanzaListener(messageListener, messageListener.createFilter());

		// register subscription handler
		connection.y().addSyncStanzaListener(subscriptionListener, subscriptionListener.createFilter());
		ProviderManager.addExtensionProvider("x", "vcard-temp:x:update", new VCardUpdateProvider());
		connection.y().addSyncStanzaListener(vCardListener, new StanzaExtensionFilter("x", "vcard-temp:x:update"));

		// connect to xmppserver, may throw exception on failed connection
		loginToServer();
	}

	@Override
	public void ping() throws XmppException {
		if (isConnecting() || !isConnected()) {
			return;
		}

		// closing tells the connection listener, and the session is opened again as after a lost connection
		connection.k();
	}

	/**
	 * TRUE if in the middle of the connect process <code>login</code>.
	 *
	 * @return true if currently connecting
	 */
	private boolean isConnecting() {
		return connecting;
	}

	/**
	 * If <code>connecting</code> is true then connection is in the state of initiating
	 * connection to XMPP server.
	 *
	 * @param connecting the connecting to set
	 */
	private void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	/**
	 * Create connection to xmpp server.
	 */
	private ah createConnection() {
		Logger.debug(String.format("XMPP asmack - creating connection: %s:%s", host, port));

		f_2 config;

		if (StringUtils.isBlank(service)) {
			config = new f_2(host, port);
		} else {
			config = new f_2(host, port, service);
		}

		config.b(true);

		config.c(false);

		config.d(false);

		return new ah(config);
	}

	final String getJid() {
		return String.format("%s@%s", username, host);
	}

	/**
	 * Login to xmpp server - send credentials.
	 */
	private void loginToServer() throws XmppException {
		try {
			Logger.debug(String.format("XMPP asmack - connecting: %s@%s:%d service: %s",
			        username, host, port, service));

			connection.x();

			// register connection close listener after successful connect
			connection.a(connectionListener);
		} catch (ai ex) {
			Logger.warn(String.format("XMPP asmack - exception: %s", ex));

			fail(getErrorCode(ex), ex);
		}

		try {
			sendCredentials();
		} catch (ai ex) {
			String message = ex.getMessage();
			if (message != null && message.startsWith("No response from the server")) {
				fail(2, ex);
			} else {
				Logger.warn(String.format("XMPP asmack - exception: %s", ex));

				fail(4, ex);
			}
		} catch (IllegalStateException ex) {
			Logger.warn(String.format("XMPP asmack - exception: %s", ex));

			fail(6, ex);
		}

		onConnected();
	}

	protected final ah getConnection() {
		return connection;
	}
	/**
	 * Send credentials to the server during login phase.
	 */
	protected void sendCredentials() throws ai {
		Logger.debug(String.format("XMPP asmack - sending credentials: %s@%s",
				username, host));

		// the resource is a random number
		connection.a(username, password,
				Integer.toString((int) (1000.0 * Math.random())));
	}

	private int getErrorCode(ai ex) {
		int errorCode = 2;

		Throwable cause = ex.getCause();
		if (cause != null && cause instanceof IOException) {
			errorCode = 2;
		} else {
			// try to extract the error code.
			d.b.a.c.w xerror = ex.a();
			if (xerror != null) {
				switch (xerror.a()) {
				case 408:
					errorCode = 2;
					break;
				default:
					errorCode = 3;
					break;
				}
			} else {
				errorCode = 3;
			}
		}
		return errorCode;
	}

	/**
	 * Connection failed with exception translated to error code.
	 *
	 * @param errorCode the type of error
	 */
	private void fail(int errorCode, Exception ex) throws XmppException {
		Logger.error(ex);
		close();

		synchronized (lock) {
			setConnecting(false);
		}

		throw new XmppException(new XmppError(errorCode));
	}

	private void onConnected() {
		Logger.debug(String.format("XMPP asmack - connected: %s@%s", username, host));

		synchronized (lock) {
			setConnecting(false);
		}
	}

	@Override
	public void close() {
		synchronized (lock) {
			if (connection != null) {
				Logger.debug(String.format("XMPP asmack - connection closing: %s@%s connecting: %b",
				        username, host, connecting));

				if (keepAliveTask != null) {
					keepAliveTask.stop();
				}
				if (pingManager != null) {
					pingManager.stop();
				}

				// unregister listeners
				connection.y().removeSyncStanzaListener(messageListener);
				connection.y().removeSyncStanzaListener(subscriptionListener);
				connection.y().removeSyncStanzaListener(vCardListener);
				connection.b(connectionListener);

				closeConnection();

				connection = null;
			} else {
				Logger.debug("XMPP asmack - connection close ignored - not connected");
			}
		}
	}

	/**
	 * Do close connection to xmpp server.
	 *
	 */
	private void closeConnection() {
		try {
			// close connection and release all resources
			connection.k();

			Logger.debug(String.format("XMPP asmack - connection closed: %s@%s", username, host));
		} catch (Exception ex) {
			// ignore
			Logger.error(ex);
		}
	}

	@Override
	public boolean isConnected() {
		synchronized (lock) {
			return connection != null && !isConnecting()
			        && connection.f() && connection.g();
		}
	}

	/**
	 * Send contact status change.
	 *
	 * @param status the status
	 * @param statusText the status description
	 */
	@Override
	public void sendPresence(int status, String statusText) throws XmppException {
		Presence packet = new Presence(Presence.Type.available);
		PresenceUtils.applyStatus(status, packet);
		if (statusText != null) {
			packet.setStatus(statusText);
		}
		packet.setPriority(0);

		synchronized (lock) {
			ensureConnected();

			packet.setFrom(connection.y().getUser());

			Logger.debug(String.format("XMPP asmack - sending presence: %s", packet));

			send(packet);
		}
	}

	/**
	 * Send a request to contact to add the contact to other party contact list.
	 *
	 * @param destination target contact address
	 */
	@Override
	public void subscribe(String destination) throws XmppException {
		Presence packet = new Presence(Presence.Type.subscribe);
		packet.setTo(JidCreate.fromOrThrowUnchecked(destination));

		Logger.debug(String.format("XMPP asmack - sending subscription request to: %s",
		        destination));

		synchronized (lock) {
			ensureConnected();
			send(packet);
		}
	}

	@Override
	public XmppRoster retrieveRoster() throws XmppException {
		synchronized (lock) {
			ensureConnected();

			Roster asmackRoster = Roster.getInstanceFor(connection.y());

			// roster entries
			Collection<RosterEntry> entries = getEntries(asmackRoster);

			AsmackRoster xmppRoster = new AsmackRoster(asmackRoster);
			for (RosterEntry entry : entries) {
				xmppRoster.addItem(new AsmackRosterItem(entry));
			}

			return xmppRoster;
		}
	}

	@Override
	public VCard retrieveVCard(String user) throws XmppException {
		synchronized (lock) {
			ensureConnected();

			VCardManager vCardManager = VCardManager.getInstanceFor(connection.y());

			try {
				String bareJid = XmppStringUtils.parseBareJid(user);

				return new AsmackVCard(vCardManager.loadVCard(JidCreate.entityBareFrom(bareJid)), bareJid);
			} catch (Exception ex) {
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				Logger.error(ex);

				throw new XmppException(new XmppError(0));
			}
		}
	}
	@Override
	public void sendMessage(XmppMessage xm) throws XmppException {
		synchronized (lock) {
			ensureConnected();

			Message msg = new Message(JidCreate.fromOrThrowUnchecked(xm.getBareJid()), Message.Type.chat);
			msg.setBody(xm.getBody());
			send(msg);
		}
	}

	/**
	 * Send a packet; throws IllegalStateException when not connected.
	 */
	private void send(Stanza packet) {
		try {
			connection.y().sendStanza(packet);
		} catch (SmackException.NotConnectedException e) {
			throw new IllegalStateException("Not connected to server.");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * All entries of the roster; waits for the roster that the server sends after login.
	 */
	private static Collection<RosterEntry> getEntries(Roster roster) {
		if (!roster.isLoaded()) {
			try {
				roster.reloadAndWait();
			} catch (Exception e) {
				// the entries known so far
			}
		}
		return roster.getEntries();
	}

	private void ensureConnected() throws XmppException {
		if (!isConnected()) {
			throw new XmppException(new XmppError(7));
		}
	}

	/**
	 * Adds a contact to the roster
	 * @param contact
	 * @throws XmppException
	 */
	@Override
	public void addContact(XmppContact contact) throws XmppException {
		synchronized (lock) {
			ensureConnected();

			try {
				Roster.getInstanceFor(connection.y()).
					createItemAndRequestSubscription(
					JidCreate.bareFromOrThrowUnchecked(contact.getUri().
					toJid()),
					contact.getName(),
					null);

			} catch (SmackException | XMPPException | InterruptedException e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				Logger.info(e);
				throw new XmppException(new XmppError(0));
			}
		}
	}

	/**
	 * Deletes the contact from the roster
	 * @param contact
	 * @throws XmppException
	 */
	@Override
	public void deleteContact(XmppContact contact) throws XmppException {
		synchronized (lock) {
			ensureConnected();

			try {
				Roster roster = Roster.getInstanceFor(connection.y());

				RosterEntry delEntry = null;
				for (RosterEntry e : getEntries(roster)) {
					if (e.getJid().toString().equals(contact.getUri().toJid())) {
						delEntry = e;
						break;
					}
				}

				if(delEntry == null) {
					throw new XmppException(new XmppError(11));
				}

				roster.removeEntry(delEntry);

			} catch (SmackException | XMPPException | InterruptedException e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				Logger.info(e);
				throw new XmppException(new XmppError(0));
			}
		}
	}

private static AsmackUtils packetHelper = new AsmackUtils();




}
