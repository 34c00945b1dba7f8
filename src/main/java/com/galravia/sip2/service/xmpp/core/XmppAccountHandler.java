/*
 * Manages one XMPP account. It validates the account, opens a session through the connection
 * manager and turns requests into commands submitted to a CommandExecutor. Session, executor and
 * roster are guarded by lock; Java monitors are reentrant, so helpers that lock again while it is
 * held do not block. The send and request methods need a successful connect() first; before that
 * and after disconnect(), checkSession throws. Results come back through listeners that report to
 * the dispatcher's current hub.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.StringUtils;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.command.AddContactCommand;
import com.galravia.sip2.service.xmpp.command.DeleteContactCommand;
import com.galravia.sip2.service.xmpp.command.PresenceCommand;
import com.galravia.sip2.service.xmpp.command.RosterRetrieveCommand;
import com.galravia.sip2.service.xmpp.command.SendMessageCommand;
import com.galravia.sip2.service.xmpp.command.SubscribeCommand;
import com.galravia.sip2.service.xmpp.command.VCardRetrieveCommand;
import com.galravia.sip2.service.xmpp.connection.CommandExecutor;
import com.galravia.sip2.service.xmpp.connection.ConnectionManager;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.connection.asmack.SmackInitializer;
import com.jalvatra.util.Logger;

public class XmppAccountHandler {

	/**
	 * Guards session, connection and roster; the Facebook subclass and the roster listener lock on
	 * it too.
	 */
	protected final Object lock = new Object();
	
	private final PresenceEventForwarder connectionListener = new PresenceEventForwarder(this);
	private final RosterRetrieveListener rosterListener = new RosterRetrieveListener(this);
	private final ContactEventListener contactListener = new ContactEventListener(this);

	private final SessionFactory sessionFactory = new SessionFactory();
	private ConnectionManager protocolFactory;

	final XmppHandlerHolder dispatcher;
	
	private XmppRoster rosterHolder;
	/**
	 * Created once and kept across disconnect, so a later connect reuses it with its listener
	 * still attached.
	 */
	private XmppSession session;
	/**
	 * Recreated on every connect and set to null by disconnect; while it is null, checkSession
	 * fails.
	 */
	protected CommandExecutor connection;
	XmppAccount account;
	
	public XmppAccountHandler(XmppAccount acc, ConnectionManager factory, XmppHandlerHolder holder) {
		this.account = acc;
		this.protocolFactory = factory;
		dispatcher = holder;
	}

	public void connect() throws XmppException {
        synchronized (lock) {
			Logger.debug(String.format("XMPP account handler - registering to account: %s", account));
			if(!isAccountValid())
					throw new XmppException(new XmppError(10));
			
			// Refuses a second connect while the manager or an existing session reports connected;
			// the first connect has no session and skips this check.
			if(session!=null && (protocolFactory.isConnected() || session.isConnected()))
					throw new XmppException(new XmppError(6));
			
			// The executor wraps the session, so the session must exist before createConnection,
			// and both must exist before the manager connects.
			createSession();
			createConnection();
			protocolFactory.connect(account, session, new AccountEventListener(this));
		}
	}
	
	public boolean isConnected(){
		synchronized(lock){
			return (session!=null) && session.isConnected();
		}
	}
	
	private boolean createSession(){
		initSmack();
		boolean isNew = false;
		// An existing session is kept, so its listener is never added twice.
		if(session==null){
			session = sessionFactory.create(account);
			session.addListener(connectionListener);
			isNew = true;
		}
		return isNew;
	}
	
	private void initSmack(){
		SmackInitializer.init();
	}
	
	private void createConnection(){
		// Closes the previous executor before replacing it.
		if(this.connection!=null)
			this.connection.close();
		this.connection = new CommandExecutor(session, dispatcher);
	}
	
	private boolean isAccountValid(){
		XmppAccount acc = account;
		// Valid means non-blank host and login, a positive port and a presence other than 7; for
		// example, port 0 fails.
		return !(StringUtils.isBlank(acc.getHost()) || acc.getPort()<=0 || StringUtils.isBlank(acc.getLogin()) || acc.getPresence()==7);
	}
	
	public void disconnect(){
		synchronized(lock){
			// Stops roster events reaching listeners; the session field itself is left set.
			if(rosterHolder!=null)
				rosterHolder.removeListener(contactListener);
			if(connection!=null){
				connection.close();
				connection = null;
			}
			protocolFactory.close();
			// Clearing the holder sends later events to the shared default hub.
			dispatcher.setHandler(null);
		}
	}
	
	/**
	 * Overridable entry point; the base version submits a plain PresenceCommand.
	 */
	public void sendPresence(int presence, String statusText) throws XmppException{
		schedulePresence(presence, statusText);
	}
	
	private void sendCurrentPresence() throws XmppException{
		synchronized(lock){
			checkSession();
			schedulePresence(account.getPresence(), account.getPresenceText());
		}
	}
	
	/**
	 * checkSession sits outside the try, so a missing session reaches the caller as an
	 * XmppException. Failures in building or submitting the command are only logged; the request
	 * methods below follow the same pattern.
	 */
	private void schedulePresence(int presence, String statusText) throws XmppException{
		synchronized(lock){
			checkSession();
			try{
				PresenceCommand cmd = new PresenceCommand(account, presence, statusText);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
	
	protected void checkSession() throws XmppException{
		if(session==null || connection==null){
			throw new XmppException(new XmppError(7));
		}
	}
	
	public XmppAccount getAccount(){
		synchronized(lock){
			return account;
		}
	}
	
	/**
	 * Called after authentication; uses the account's stored presence and text, and logs instead
	 * of throwing.
	 */
	final void updatePresence(){
		synchronized(lock){
			queuePresenceUpdate();
		}
	}

	private void queuePresenceUpdate(){
		Logger.debug("XMPP account handler - scheduling presence update command");
		try{
			sendCurrentPresence();
		} catch(Exception e){
			Logger.debug(e);
		}
	}
	
	/**
	 * Takes no lock itself, since retrieveRoster does; errors, including a missing session, are
	 * logged and dropped.
	 */
	final void scheduleRosterRetrieve(){
		Logger.debug("XMPP account handler - scheduling roster retrieve");
		try{
			retrieveRoster();
		} catch(Exception e){
			Logger.debug(e);
		}
	}
	
	public void retrieveRoster() throws XmppException{
		synchronized(lock){
			checkSession();
			try{
				// The result arrives later through rosterListener, which installs it with
				// setRoster.
				RosterRetrieveCommand cmd = new RosterRetrieveCommand(account, rosterListener);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
	
	public void requestVCard(String jid) throws XmppException{
		synchronized(lock){
			checkSession();
			try{
				VCardRetrieveCommand cmd = new VCardRetrieveCommand(account, jid);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
	
	public void sendChatMessage(XmppMessage message) throws XmppException{
		synchronized(lock){
			checkSession();
			try{
				SendMessageCommand cmd = new SendMessageCommand(account, message);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
	
	public void sendSubscribe(String jid) throws XmppException {

		synchronized(lock){
			checkSession();
			try{
				SubscribeCommand cmd = new SubscribeCommand(account, jid);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
	
	public void addContact(XmppContact contact) throws XmppException{
		synchronized(lock){
			checkSession();
			try{
				AddContactCommand cmd = new AddContactCommand(account, contact);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
	
	public void removeContact(XmppContact contact) throws XmppException{
		synchronized(lock){
			checkSession();
			try{
				DeleteContactCommand cmd = new DeleteContactCommand(account, contact);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
	
	/**
	 * Caller must hold lock, and roster must be non-null. Moves the contact listener from the old
	 * roster to the new one, so only one roster feeds contact events.
	 */
	void setRoster(XmppRoster roster){
		if(rosterHolder!=null)
			rosterHolder.removeListener(contactListener);
		rosterHolder = roster;
		rosterHolder.addListener(contactListener);
	}

	/**
	 * Runs without the lock and leaves session and executor in place.
	 */
	public void flushSession() {
		protocolFactory.reconnect();
	}

}
