/*
 * Adapts a Smack TCP connection to the XmppSession contract. Login builds the connection, attaches
 * message, subscription and vCard-update stanza listeners, then connects and authenticates, and
 * every later operation checks isConnected first. One lock guards the connecting flag and the
 * connection reference, so login, close and the send or roster calls do not interleave on them. A
 * failure during login closes the connection, clears the connecting flag and reaches the caller as
 * an XmppException with a numeric error code. The helper listener classes hold this object and
 * report events through its listeners field.
 */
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

import org.jivesoftware.smack.ConnectionConfiguration;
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
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.util.XmppStringUtils;

import java.io.IOException;
import java.util.Collection;

public class AsmackConnection extends XmppSession {
	/**
	 * Added only after connect succeeds, and removed in close before disconnecting, so a
	 * deliberate close never reaches it.
	 */
	private final ConnectionStateListener connectionListener = new ConnectionStateListener(this);
	/**
	 * Guards connecting and connection. isConnected also takes it, and Java monitors are
	 * reentrant, so ensureConnected can run inside a caller's locked block.
	 */
	private final Object lock = new Object();

	/**
	 * Incoming messages listener.
	 */
	private final MessageListener messageListener = new MessageListener(this);
	/**
	 * Subscription request listener.
	 */
	private final SubscriptionListener subscriptionListener = new SubscriptionListener(this);
	/**
	 * Receives presences that carry the vcard-temp:x:update element; login registers it with a
	 * filter on exactly that element.
	 */
	private StanzaListener vCardListener = new VCardUpdateListener(this);
	/**
	 * Connection instance.
	 */
	private XMPPTCPConnection connection;

	/**
	 * Login parameters read by createConnection, sendCredentials and the log lines; they are
	 * written outside the lock once the connecting flag is set.
	 */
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

	/**
	 * Stopped in close only when not null.
	 */
	private PingManager pingManager;
	private KeepAliveTask keepAliveTask;

	@Override
	public void login(String host, int port, String service, String username, String password, String resource, boolean secure) throws XmppException {
		// Checking and setting connecting in one locked block stops two concurrent logins from
		// both passing. A login in progress gives error 1 before the connected check can give 6.
		synchronized (lock) {
			if (isConnecting()) {
				throw new XmppException(new XmppError(1));
			}
			if (isConnected()) {
				throw new XmppException(new XmppError(6));
			}
			setConnecting(true);
		}

		// Stored first, because createConnection and loginToServer read these fields rather than
		// parameters.
		this.host = host;
		this.port = port;
		this.service = service;
		this.username = username;
		this.password = password;
		this.resource = resource;
		this.secure = secure;

		connection = createConnection();

		// register incoming message listener
		connection.addSyncStanzaListener(messageListener, messageListener.createFilter());

		// register subscription handler
		connection.addSyncStanzaListener(subscriptionListener, subscriptionListener.createFilter());
		// ProviderManager registration is static, so it covers every Smack connection in the
		// process. It is done before connecting, so incoming presences already have the update
		// element parsed by VCardUpdateProvider.
		ProviderManager.addExtensionProvider("x", "vcard-temp:x:update", new VCardUpdateProvider());
		// All stanza listeners are attached before loginToServer, so stanzas arriving right after
		// authentication are not missed.
		connection.addSyncStanzaListener(vCardListener, new StanzaExtensionFilter("x", "vcard-temp:x:update"));

		// connect to xmppserver, may throw exception on failed connection
		loginToServer();
	}

	@Override
	public void ping() throws XmppException {
		// Does nothing while a login runs or when not connected, so it never disconnects a
		// half-built session.
		if (isConnecting() || !isConnected()) {
			return;
		}

		// closing tells the connection listener, and the session is opened again as after a lost connection
		connection.disconnect();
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
	private XMPPTCPConnection createConnection() {
		Logger.debug(String.format("XMPP asmack - creating connection: %s:%s", host, port));

		XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();

		try {
			// The XMPP domain is the service when one is given, else the host. For example, host
			// chat.example.org with a blank service gives domain chat.example.org.
			if (StringUtils.isBlank(service)) {
				config.setXmppDomain(host);
			} else {
				config.setXmppDomain(service);
			}
		} catch (XmppStringprepException e) {
			// A domain that fails stringprep escapes as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		config.setHostAddressByNameOrIp(host);
		config.setPort(port);

		// TLS when the server offers it
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible);

		// No presence goes out on login; presence is announced only through sendPresence.
		config.setSendPresence(false);

		XMPPTCPConnection newConnection = new XMPPTCPConnection(config.build());
		// every subscription request is accepted
		Roster.getInstanceFor(newConnection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		return newConnection;
	}

	/**
	 * Bare JID from username and host, not the service domain. VCardUpdateListener compares it
	 * with presence senders to skip this session's own updates.
	 */
	final String getJid() {
		return String.format("%s@%s", username, host);
	}

	/**
	 * Login to xmpp server - send credentials.
	 */
	private void loginToServer() throws XmppException {
		// fail always throws, so sendCredentials is reached only after connect succeeded.
		try {
			Logger.debug(String.format("XMPP asmack - connecting: %s@%s:%d service: %s",
			        username, host, port, service));

			connection.connect();

			// register connection close listener after successful connect
			connection.addConnectionListener(connectionListener);
		} catch (SmackException | IOException | XMPPException | InterruptedException ex) {
			Logger.warn(String.format("XMPP asmack - exception: %s", ex));

			// getErrorCode gives 2 for an IOException or ConnectionException and 3 for anything
			// else; for example, an XMPPException gives 3.
			fail(getErrorCode(ex), ex);
		}

		// Credential failures map to fixed codes: no response gives 2, already-logged-in or an
		// illegal state gives 6, and any other failure gives 4. The specific catches must come
		// before the general one, since Java rejects a subclass catch after its superclass.
		try {
			sendCredentials();
		} catch (SmackException.NoResponseException ex) {
			fail(2, ex);
		} catch (SmackException.AlreadyLoggedInException | IllegalStateException ex) {
			Logger.warn(String.format("XMPP asmack - exception: %s", ex));

			fail(6, ex);
		} catch (SmackException | IOException | XMPPException | InterruptedException ex) {
			Logger.warn(String.format("XMPP asmack - exception: %s", ex));

			fail(4, ex);
		}

		// Reached only when both steps succeeded. Clearing connecting here is what lets
		// isConnected turn true.
		onConnected();
	}

	/**
	 * Gives subclasses the live connection, which is null before login and after close.
	 */
	protected final XMPPTCPConnection getConnection() {
		return connection;
	}
	/**
	 * Send credentials to the server during login phase.
	 */
	protected void sendCredentials() throws SmackException, IOException, XMPPException, InterruptedException {
		// Protected so subclasses can change how authentication is sent; loginToServer maps its
		// exceptions to error codes. The resource is (int)(1000 * random), so 0 to 999; for
		// example, 0.4567 gives 456.
		Logger.debug(String.format("XMPP asmack - sending credentials: %s@%s",
				username, host));

		// the resource is a random number
		connection.login(username, password,
				Resourcepart.from(Integer.toString((int) (1000.0 * Math.random()))));
	}

	private int getErrorCode(Exception ex) {
		int errorCode = 2;

		if (ex instanceof IOException || ex instanceof SmackException.ConnectionException) {
			errorCode = 2;
		} else {
			errorCode = 3;
		}
		return errorCode;
	}

	/**
	 * Connection failed with exception translated to error code.
	 *
	 * @param errorCode the type of error
	 */
	private void fail(int errorCode, Exception ex) throws XmppException {
		// Catching InterruptedException clears the thread's interrupt flag, so it is set again
		// here for callers up the stack.
		if (ex instanceof InterruptedException) {
			Thread.currentThread().interrupt();
		}
		Logger.error(ex);
		// close runs before connecting is cleared. It tears down the listeners and the half-open
		// connection, leaving connection null.
		close();

		synchronized (lock) {
			setConnecting(false);
		}

		// Always throws, so no caller continues past a failure.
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
		// A repeated call only logs, because connection is nulled at the end.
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
				connection.removeSyncStanzaListener(messageListener);
				connection.removeSyncStanzaListener(subscriptionListener);
				connection.removeSyncStanzaListener(vCardListener);
				connection.removeConnectionListener(connectionListener);

				closeConnection();

				// From here on, isConnected is false and every operation fails in ensureConnected
				// with error 7.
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
		// Any exception from disconnect is logged and swallowed, so close still clears the
		// connection reference.
		try {
			// close connection and release all resources
			connection.disconnect();

			Logger.debug(String.format("XMPP asmack - connection closed: %s@%s", username, host));
		} catch (Exception ex) {
			// ignore
			Logger.error(ex);
		}
	}

	@Override
	public boolean isConnected() {
		synchronized (lock) {
			// Needs a connected, authenticated connection with no login running. During login this
			// stays false even once the socket is up.
			return connection != null && !isConnecting()
			        && connection.isConnected() && connection.isAuthenticated();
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
		// The stanza is built outside the lock. A null statusText leaves the status out, and
		// priority is fixed at 0.
		Presence packet = new Presence(Presence.Type.available);
		PresenceUtils.applyStatus(status, packet);
		if (statusText != null) {
			packet.setStatus(statusText);
		}
		packet.setPriority(0);

		synchronized (lock) {
			ensureConnected();

			// Set under the lock and after ensureConnected, because close could otherwise null the
			// connection in between.
			packet.setFrom(connection.getUser());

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
		// An unparsable destination throws an unchecked exception here, before any connection
		// check.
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

			// getEntries may block until the roster from the server arrives.
			Roster asmackRoster = Roster.getInstanceFor(connection);

			// roster entries
			Collection<RosterEntry> entries = getEntries(asmackRoster);

			// Each call builds a new AsmackRoster, whose constructor adds its own listener to this
			// connection's Smack roster.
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

			VCardManager vCardManager = VCardManager.getInstanceFor(connection);

			try {
				String bareJid = XmppStringUtils.parseBareJid(user);

				return new AsmackVCard(vCardManager.loadVCard(JidCreate.entityBareFrom(bareJid)), bareJid);
			} catch (Exception ex) {
				// Any failure in parsing or loading becomes error 0, after the interrupt flag is
				// restored.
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

			// Sent as a chat-type message to the bare JID from the XmppMessage; an unparsable JID
			// throws unchecked.
			Message msg = new Message(JidCreate.fromOrThrowUnchecked(xm.getBareJid()), Message.Type.chat);
			msg.setBody(xm.getBody());
			send(msg);
		}
	}

	/**
	 * Send a packet; throws IllegalStateException when not connected.
	 */
	private void send(Stanza packet) {
		// NotConnectedException becomes an unchecked IllegalStateException, so callers see no
		// XmppException when the socket drops between the check and the send.
		try {
			connection.sendStanza(packet);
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
		// Only an unloaded roster is reloaded. A failure while waiting is swallowed, and whatever
		// entries are known, possibly none, are returned.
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
		// Runs inside the caller's lock; any state that fails isConnected gives error 7.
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
				// Adds the contact's bare JID with its name and no groups, and requests a
				// subscription. Smack, protocol or interrupt failures are logged at info level and
				// become error 0.
				Roster.getInstanceFor(connection).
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
				Roster roster = Roster.getInstanceFor(connection);

				RosterEntry delEntry = null;
				// An entry matches only when its JID string is exactly the text of the contact's
				// URI JID; the first match wins.
				for (RosterEntry e : getEntries(roster)) {
					if (e.getJid().toString().equals(contact.getUri().toJid())) {
						delEntry = e;
						break;
					}
				}

				if(delEntry == null) {
					// With no matching entry this gives error 11 without contacting the server.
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
