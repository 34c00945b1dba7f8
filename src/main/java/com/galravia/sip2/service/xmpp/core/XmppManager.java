/*
 * Singleton that owns one handler per XMPP account and tracks each account's connection state and
 * last error. setDatabase wires it up: it builds the handler factory around the listener hub,
 * attaches the roster listener, the message-store relay, the phone presence manager and a SIP
 * registration listener, and creates handlers for stored accounts. start connects those handlers,
 * and stop disconnects and detaches them all. Account edits go to the database first and then add,
 * rebuild or remove handlers. Handler events return through the hub to the roster listener, which
 * updates the shared state maps under lock and notifies the listeners held here.
 */
package com.galravia.sip2.service.xmpp.core;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.contact.ContactsEventAdapter;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.service.contact.db.HubContactDao;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppConnectionListener;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppUri;
import com.galravia.sip2.service.xmpp.core.phone.PhonePresenceManager;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class XmppManager implements com.galravia.sip2.service.xmpp.XmppService {
	
	/**
	 * Created eagerly and returned by every getInstance call. The handler factory and all
	 * listeners are only set up once setDatabase runs.
	 */
	private static final XmppManager INSTANCE = new XmppManager();
	
	SQLiteDatabase database;
	/**
	 * Guards accountHandlers, accountStates and accountErrors. The roster listener also takes it
	 * around its state updates and message storage.
	 */
	final Object lock = new Object();
	
	private final XmppListenerHub dispatcher = new XmppListenerHub();
	private final RosterEventListener rosterListener = new RosterEventListener(this);
	/**
	 * Keyed by account object. Id lookups scan every entry, while findHandler relies on
	 * XmppAccount equality.
	 */
	private Map accountHandlers = new HashMap();
	Map accountStates = new HashMap();
	Map accountErrors = new HashMap();
	/**
	 * Copy-on-write set: duplicate adds are ignored, and each notification iterates over a
	 * snapshot, so listeners can register or unregister during dispatch.
	 */
	CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	private HandlerFactory handlerFactory;
	
	private MessageStore voipManager;
	private MessageListener voipListener = new ManagerEventRelay(this);
	private PhonePresenceManager callbackHandler = null;
	
	private SipStatusListener appEventListener = null;

	@Override
	public void setDatabase(SQLiteDatabase database) {
		synchronized (lock) {
			this.database = database;
			// The factory must exist before loadAccounts, which uses it. The roster listener is
			// attached to the hub before any handler is created with that hub.
			handlerFactory = new DefaultHandlerFactory(dispatcher);
			
			dispatcher.addListener(rosterListener);
			
			voipManager = VippieApplication.getMessagesStore();
			voipManager.addListener(voipListener);
			
			callbackHandler = new PhonePresenceManager(this);
			
			loadAccounts();
			
			registerAppListener();
		}
	}
	
	private void registerAppListener() {
		appEventListener = new SipStatusListener(this);
		VippieApplication.getSipManager().addRegistrationListener(appEventListener);
	}
	
	private void loadAccounts() {
		for (XmppAccount account: (List<XmppAccount>) AccountDao.getAllAccounts(database)) {
			// accounts with presence 7 get no handler
			if (account.getPresence() != 7) {
				XmppAccountHandler handler = handlerFactory.createHandler(account);
				accountHandlers.put(account, handler);
			}
			// Every loaded account gets a DISCONNECTED state, including accounts without a
			// handler. Handlers are created here but only connected by start.
			accountStates.put(account, ConnectionState.DISCONNECTED);
		}
		accountErrors.clear();
	}

	@Override
	public ConnectionState getSessionFor(XmppAccount account) {
		return findState(account);
	}
	
	@Override
	public XmppError getError(XmppAccount account) {
		synchronized (lock) {
			// Null when no error is recorded. The roster listener clears the entry on each
			// connecting, authenticated or disconnected event.
			return (XmppError) accountErrors.get(account);	
		}
	}

	private ConnectionState findState(XmppAccount account) {
		ConnectionState state = ConnectionState.DISCONNECTED;
		
		synchronized (lock) {
			ConnectionState found = (ConnectionState) accountStates.get(account);
			// An account with no state entry, such as one just inserted, reports DISCONNECTED.
			return found != null ? found : state;
		}
	}

	@Override
	public ConnectionState getSession(long accountId) {
		return findState(getAccountById(accountId));
	}

	@Override
	public void start() {
		try {
			Map map;
			
			synchronized (lock) {
				map = Collections.unmodifiableMap(accountHandlers);
			}

			for (Entry entry : ((Set<Entry>)map.entrySet())) {
				XmppAccountHandler handler = (XmppAccountHandler) entry.getValue();
	
				// Handlers that are already connected are skipped. An exception from any connect
				// ends the loop, so later handlers stay unconnected until start runs again.
				if (!handler.isConnected()) {
					handler.connect();
				}
			}
		} catch (Exception ex) {
			Logger.error("Registering accounts failed. Reason: " + ex.getMessage());
		}
	}

	@Override
	public void stop() {
		Logger.debug("XMPP manager - closing");
		synchronized (lock) {
			// Handlers are disconnected before the maps are cleared. Afterwards database is null,
			// and setDatabase is the call that reloads handlers and reattaches the listeners.
			closeHandlers();
			
			if (accountStates != null) {
				accountStates.clear();
			}
			if (accountErrors != null) {
				accountErrors.clear();
			}
			if (database != null) {
				database = null;
			}
			
			dispatcher.removeListener(rosterListener);
			voipManager.removeListener(voipListener);
			
			if (callbackHandler != null) {
				callbackHandler.release();
			}
			
			if (appEventListener != null) {
				VippieApplication.getSipManager().removeRegistrationListener(appEventListener);
			}
		}
	}

	private void closeHandlers() {
		if (accountHandlers != null) {
			for (Entry entry : ((Set<Entry>)accountHandlers.entrySet())) {
				XmppAccountHandler handler = (XmppAccountHandler) entry.getValue();
				handler.disconnect();
			}
			accountHandlers.clear();
		}
	}

	@Override
	public void registerDatabaseListener(ContactsEventAdapter listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void unregisterDatabaseListener(ContactsEventAdapter listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public List getAccounts() {
		// Reads straight from the database, so accounts without a handler are listed too.
		return AccountDao.getAllAccounts(database);
	}
	
	/**
	 * Stores the given account and connects a handler for it.
	 *
	 * @param account
	 * @return true if the account was stored.
	 */
	@Override
	public boolean isConnected(XmppAccount account) {
		boolean result = false; 
		// An existing account returns false with nothing changed, and so does an insert whose id
		// is not above 0. No state entry is added, so getSessionFor reports DISCONNECTED until the
		// handler reports back.
		if (AccountDao.accountExists(database, account)) {
			Logger.error("Account " + account + " already exists!");
		} else {
			long id = AccountDao.insertAccount(database, account);
			if (id > 0) {
				account.setId(id);
				XmppAccountHandler handler = handlerFactory.createHandler(account);
				synchronized (lock) {
					accountHandlers.put(account, handler);	
				}
				
				connectHandler(handler);
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean connect(XmppAccount account) {
		Logger.debug("Removing account: " + account);
		boolean result = false;
		// Contacts and the handler are removed only when the delete hit at least one row.
		// Otherwise the method returns false and nothing else changes.
		if (AccountDao.deleteAccount(database, account) > 0) {
			HubContactDao.removeContacts(database, account.getId());
			removeHandler(account);
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean disconnect(XmppAccount account) {
		boolean result = false;
		XmppAccount oldAccount = AccountDao.getAccountById(database, account.getId());
		// If the stored copy equals the edited account, the row is updated and its presence is
		// re-applied through setPresence. Otherwise the handler is rebuilt, but only after the row
		// update succeeds.
		if (account.equals(oldAccount)) {
			result = AccountDao.updateAccount(database, account);
			setPresence(account, new XmppPresence(account.getJid(), account.getPresence(), account.getPresenceText()));
		}
		else if (AccountDao.updateAccount(database, account)) {
			result = replaceAccount(account, oldAccount);
		}
		return result;
	}

	boolean replaceAccount(XmppAccount account, XmppAccount oldAccount) {
		
		// Always returns true. Contacts go first, then the old handler is found by id and
		// disconnected, and finally a new handler is created, given a DISCONNECTED state and
		// connected.
		HubContactDao.removeContacts(database, account.getId());
		removeHandler(oldAccount);
		createHandler(account);
		
		return true;
	}
	
	private void createHandler(XmppAccount account) {
		XmppAccountHandler handler = handlerFactory.createHandler(account);
		synchronized (lock) {
			accountHandlers.put(account, handler);
			accountStates.put(account, ConnectionState.DISCONNECTED);
		}
		connectHandler(handler);
	}

	@Override
	public void setPresence(XmppAccount account, XmppPresence presence) {
		// presence 7 takes the account offline
		if (presence.getPresence() == 7) {
			// Handler removal, the stored presence and the DISCONNECTED state all come first.
			// Listeners are notified afterwards, outside the lock.
			disconnectAccount(account, presence);
			notifyStateChanged(account, ConnectionState.DISCONNECTED, null);
		} else {
			applyStatus(account, presence);
		}
	}

	private void applyStatus(XmppAccount account, XmppPresence presence) {
		
		// Three cases. With no handler, the presence is stored and a new handler is created and
		// connected. A disconnected handler is only connected, without this presence being sent. A
		// connected handler gets the presence sent.
		XmppAccountHandler handler = findHandler(account);
		if (handler == null) {
			account.setPresence(presence.getPresence());
			AccountDao.updatePresence(database, account, presence.getPresence(), presence.getStatus());
			createHandler(account);
		}
		else if (!handler.isConnected()) {
			connectHandler(handler);
		}
		else {
			sendStatus(handler, presence);
		}
	}

	private void disconnectAccount(XmppAccount account, XmppPresence presence) {
		
		removeHandler(account);
		AccountDao.updatePresence(database, account, presence.getPresence(), presence.getStatus());

		synchronized (lock) {
			accountStates.put(account, ConnectionState.DISCONNECTED);	
		}
	}

	private void removeHandler(XmppAccount account) {
		Logger.debug("Removing handler for account " + account);
		// by id: the account may carry its new credentials already
		XmppAccountHandler handler = findHandlerById(account.getId());
		if (handler != null) {
			handler.disconnect();
			synchronized (lock) {
				// Removing through values() drops the mapping whatever the key object now holds.
				accountHandlers.values().remove(handler);
				Logger.debug("XmppAccountHandler removed succesfully!");
			}
		} else {
			Logger.warn("Removing XmppAccountHandler failed! Handler does not exist!");
		}
	}
	
	private void sendStatus(XmppAccountHandler handler, XmppPresence presence) {
		try {
			handler.sendPresence(presence.getPresence(), presence.getStatus());
		} catch (XmppException e) {
			// Send failures are printed, not rethrown, so setPresence returns normally.
			e.printStackTrace();
		}
	}

	private XmppAccountHandler findHandler(XmppAccount account) {
		XmppAccountHandler handler = null;
		for (Entry entry : ((Set<Entry>)accountHandlers.entrySet())) {
			if (account.equals(entry.getKey())) {
				handler = (XmppAccountHandler) entry.getValue();
				break;
			}
		}

		return handler;
	}

	
	/**
	 * Sends the given message over the given account.
	 *
	 * @param message
	 * @param accountId
	 * @throws XmppException
	 */
	@Override
	public void sendMessage(XmppMessage message, long accountId)
			throws XmppException {
		Logger.error("accountId: "+accountId+", sending message: "+message);
		XmppAccountHandler handler = findHandlerById(accountId);
		// Without a handler for the id, the message is dropped silently. Exceptions from the
		// handler reach the caller.
		if (handler != null) {
			handler.sendChatMessage(message);
		}
	}
	
	private void connectHandler(XmppAccountHandler handler) {
		try {
			handler.connect();
		} catch (XmppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isEnabled(long accountId) {
		boolean result = false;
		XmppAccountHandler handler = findHandlerById(accountId);
		if (handler != null) {
			// True only when a handler exists for the id and reports itself connected.
			result = handler.isConnected();
		}
		return result;
	}

	XmppAccountHandler findHandlerById(long accountId) {
		synchronized (lock) {
			XmppAccountHandler result = null;
			for (Entry entry : ((Set<Entry>)accountHandlers.entrySet())) {
				// The first entry with a matching id wins; the result is null when none matches.
				if (((XmppAccount)entry.getKey()).getId() == accountId) {
					result = (XmppAccountHandler) entry.getValue();
					break;
				}
			}
	
			return result;
		}
	}
	
	private XmppAccount getAccountById(long accountId) {
		return AccountDao.getAccountById(database, accountId);
	}

	public static XmppManager getInstance() {
		return INSTANCE;
	}


	@Override
	public String getAccountName(long accountId) {
		// The name is the host of the account as stored in the database.
		return getAccountById(accountId).getHost();
	}

	final void notifyStateChanged(XmppAccount account, ConnectionState state, XmppError error) {
		// Runs on the caller's thread. The roster listener calls it after releasing the lock.
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			((ContactsEventAdapter)iterator.next()).onContactDetails(account, state, error);
		}
	}

	@Override
	public void addListener(XmppConnectionListener listener) {
		dispatcher.addListener(listener);
	}

	@Override
	public void bindContext(Context context) {
		Logger.debug("XMPP manager - service starting");
		// Starts the XmppService Android service through an explicit intent; unbindContext stops
		// the same service.
		context.startService(new Intent(context, XmppService.class));
	}

	@Override
	public void unbindContext(Context context) {
		Logger.debug("XMPP manager - service stopping");
		context.stopService(new Intent(context, XmppService.class));
	}

	@Override
	public void addContact(XmppAccount account, XmppContact contact) {
		XmppAccountHandler handler = findHandlerById(account.getId());
		try {
			if (handler != null) {
				String uri = contact.getUri().asString();
				// A contact without a name is added under its URI string, and the URI is parsed
				// again into a new XmppUri. Nothing happens when the account has no handler.
				String name = (contact.getName() == null) ? uri : contact.getName();
				handler.addContact(new XmppContact(XmppUri.parse(uri), name));
			}
		} catch (XmppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateContact(XmppAccount account, XmppContact contact) {
		// a roster set with an existing jid renames the entry
		addContact(account, contact);
	}

	@Override
	public void openConversation(MessageThread thread) {
		// The thread's getTimestamp() value is used as the account id, and its getDisplayName() is
		// parsed as the URI of the contact to remove from that account.
		XmppAccountHandler handler = findHandlerById(thread.getTimestamp());
		if (handler == null) {
			Logger.error("Account with id: " + thread.getTimestamp() + " does not exist! Failure!!!");
			return;
		}
		try {
			handler.removeContact(new XmppContact(XmppUri.parse(thread.getDisplayName())));
		} catch (XmppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeContact(XmppAccount account, XmppContact contact) {
		// Always throws IllegalStateException, whatever the arguments.
		throw new IllegalStateException("method not supported!");
	}

	@Override
	public void reset() {
		synchronized (lock) {
			synchronized (lock) {
				for(Entry entry : ((Set<Entry>)accountHandlers.entrySet())) {
					XmppAccountHandler handler = (XmppAccountHandler) entry.getValue();
					// Each current handler is asked to flush its session while the lock is held.
					handler.flushSession();
				}
			}
		}
	}

	public Map getAccountHandlers() {
		synchronized (lock) {
			// Returns a read-only view, not a copy: callers see later handler changes but cannot
			// modify the map.
			return Collections.unmodifiableMap(accountHandlers);
		}
	}

}
