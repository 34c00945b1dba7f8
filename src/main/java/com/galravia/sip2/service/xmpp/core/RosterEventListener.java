/*
 * Turns XMPP events from every account's handler into database writes, manager state updates and
 * callbacks to the registered contacts listeners. Each handler reports through the manager's
 * listener hub. This listener then works on the manager's package-level fields: database for DAO
 * calls, the state and error maps under the manager's lock, and the listener set for fan-out.
 * Connection callbacks update the maps inside the lock but notify listeners outside it. Roster and
 * stanza events can send vCard requests back through the account's handler, and the answers arrive
 * here again as vCard events.
 */
package com.galravia.sip2.service.xmpp.core;

import android.content.Context;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.messages.ChatMessage;
import com.galravia.sip2.service.contact.ContactsEventAdapter;
import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.service.contact.db.HubContactDao;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.XmppListenerAdapter;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.XmppStanza;
import com.galravia.sip2.service.xmpp.VCardUpdate;
import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.util.RegistrationNotifier;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

class RosterEventListener extends XmppListenerAdapter {

	final XmppManager manager;

	RosterEventListener(XmppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onRosterChanged(XmppAccount account, XmppRoster roster) {
		Logger.debug(String.format(
				"XMPP manager - roster retrieved, size: %d",
				roster.size()));
		// The roster is stored before listeners are told, so a listener reading the database sees
		// the new contacts. Avatar requests go out last.
		HubContactDao.insertRoster(manager.database, account, roster);

		Iterator iterator = manager.listeners.iterator();
		while (iterator.hasNext()) {
			((ContactsEventAdapter) iterator.next()).onContactChanged(account,
					roster);
		}
		syncAvatars(account, roster);
	}

	private void syncAvatars(XmppAccount account, XmppRoster roster) {
		
		Logger.verbose("Synchronizing avatars for account id:  " + account.getId());
		
		for (int i = 0; i < roster.size(); i++) {
			String jid = roster.getItem(i).getJid(); 
			// Only contacts whose avatar the DAO reports as not synced get a vCard request. For a
			// roster of 3 with 1 unsynced entry, exactly one request is sent.
			if (!HubContactDao.isAvatarSynced(manager.database, account, jid)) {
				// only missing avatars should be downloaded!
				Logger.verbose("Synchronizing avatar for: " + jid);
				requestVCard(manager.findHandlerById(account.getId()), jid);
			} else {
				Logger.verbose(jid + " avatar is up-to-date");
			}
		}
	}
	
	private void requestVCard(XmppAccountHandler handler, String jid) {
		try {
			handler.requestVCard(jid);
		} catch (XmppException e) {
			Logger.warn(String.format(
					"Error while scheduling vCard retrieve: %s",
					jid));
		}
	}

	@Override
	public void onContactAdded(XmppAccount account, XmppContact contact) {
		Logger.debug(String.format(
				"XMPP manager - contact added: %s", contact));
		HubContactDao.addContact(manager.database, account, contact);

		XmppAccountHandler handler = manager.findHandlerById(account.getId());
		// A contact added while the account has no handler is still stored, but no vCard is
		// requested for it.
		if (handler != null) {
			requestVCard(handler, contact.getUri().asString());
		}
		
		Iterator iterator = manager.listeners.iterator();
		while (iterator.hasNext()) {
			((ContactsEventAdapter) iterator.next()).onContactAdded(account);
		}
	}

	@Override
	public void onContactUpdated(XmppAccount account, XmppContact contact) {
		Logger.debug(String.format(
				"XMPP manager - contact updated: %s", contact));
	}

	@Override
	public void onContactRemoved(XmppAccount account, String jid) {
		Logger.debug(String.format(
				"XMPP manager - contact deleted: %s", jid));
		// delete contact from database
		if (HubContactDao.removeContact(manager.database, account, jid) > 0) {
			// Listeners hear onStatusChanged only when at least one row was deleted. When zero
			// rows are deleted, an error is logged and listeners get no callback.
			Iterator iterator = manager.listeners.iterator();
			while (iterator.hasNext()) {
				((ContactsEventAdapter)iterator.next()).onStatusChanged(account, jid);
			}
		}
		else {
			Logger.error("Failed to delete " + jid + " from account: " + account);
		}
	}

	@Override
	public void onPresenceChanged(XmppAccount account, XmppPresence presence) {
		Logger.debug(String.format(
				"XMPP manager - presence changed: %s",
				presence));
		HubContactDao.updatePresence(manager.database, account, presence);

		Iterator iterator = manager.listeners.iterator();
		while (iterator.hasNext()) {
			((ContactsEventAdapter)iterator.next()).
				onPresenceChanged2(account, presence);
		}
	}

	@Override
	public void onPresenceSent(XmppAccount account, int code, String text) {
		
		// The sent presence is written to the account row and copied onto the in-memory account,
		// which onSubscriptionRequest later resends. Listeners receive it through onError.
		AccountDao.updatePresence(manager.database, account,
				code, text);
		account.setPresence(code);
		account.setPresenceText(text);
		Iterator iterator = manager.listeners.iterator();
		while (iterator.hasNext()) {
			((ContactsEventAdapter)iterator.next()).
				onError(account, code, text);
		}
	}

	@Override
	public void onMessageDelivered(XmppAccount account, XmppMessage message) {
		Logger.debug(String.format(
				"XMPP manager - message received: %s",
				message));

		// Storing runs under the manager's lock, so deliveries from different accounts reach the
		// message store one at a time.
		synchronized (manager.lock) {
			storeMessage(account, message);
		}
	}
	private void storeMessage(XmppAccount account, XmppMessage message) {
		
		MessageStore store = VippieApplication.getMessagesStore();
		// One timestamp is used for both the stored message and the notification, so both carry
		// the same time.
		Date now = Calendar.getInstance().getTime();
		TextMessage chat = ChatMessage.createIncoming(
				1, 
				message.getBareJid(),
				message.getBody(), now);
		store.addMessage(chat);
		
		Context context = VippieApplication.getAppContext();
		RegistrationNotifier.notifyMessage(context,
				HubContactDao.getContactByJid(DatabaseHelper.getInstance(), message.getBareJid()),
				message, now);
	}

	@Override
	public void onConnecting(XmppAccount account) {
		synchronized (manager.lock) {
			manager.accountStates.put(account, ConnectionState.CONNECTING);
			// Every non-error transition clears any recorded error, so getError returns null until
			// the next failure.
			manager.accountErrors.remove(account);
		}
		manager.notifyStateChanged(account,	ConnectionState.CONNECTING, null);
	}

	@Override
	public void onAuthenticated(XmppAccount account) {
		synchronized (manager.lock) {
			manager.accountStates.put(account, ConnectionState.CONNECTED);
			manager.accountErrors.remove(account);
		}
		manager.notifyStateChanged(account,	ConnectionState.CONNECTED, null);
	}

	@Override
	public void onDisconnected(XmppAccount account) {
		synchronized (manager.lock) {
			manager.accountStates.put(account, ConnectionState.DISCONNECTED);
			manager.accountErrors.remove(account);
		}
		// Stored contact presences for the account are cleared before listeners hear of the
		// disconnect. onXmppError does the same.
		persistDisconnect(account);
		manager.notifyStateChanged(account,	ConnectionState.DISCONNECTED, null);
	}

	@Override
	public void onXmppError(XmppAccount account, XmppError error) {
		Logger.error(String.format(
				"XMPP manager - on connection error: %s", error));
		synchronized (manager.lock) {
			manager.accountStates.put(account, ConnectionState.CONNECTION_ERROR);
			// This is the only place an error is recorded. State and error are set within one hold
			// of the lock.
			manager.accountErrors.put(account, error);
		}
		persistDisconnect(account);
		manager.notifyStateChanged(account,	ConnectionState.CONNECTION_ERROR, error);
	}

	private void persistDisconnect(XmppAccount account) {
		HubContactDao.clearPresences(manager.database, account);
	}

	@Override
	public void onSubscriptionRequest(XmppAccount account, String jid) {
		Logger.debug(String.format(
				"XMPP manager - on subscription request: %s", jid));
		XmppAccountHandler handler = manager.findHandlerById(account.getId());
		// The two sends sit in separate try blocks, so the account's presence still goes out when
		// subscribing back fails.
		try {
			// subscribe back
			handler.sendSubscribe(jid);
		} catch (XmppException e) {
			Logger.logException(e);
		}
		try {
			// send my presence
			handler.sendPresence(account.getPresence(),
					account.getPresenceText());
		} catch (XmppException e) {
			Logger.logException(e);
		}
	}

	@Override
	public void onVCardReceived(XmppAccount account, String jid, VCard vCard) {
		Logger.debug(String.format(
				"XMPP manager - vCard retrieved for jid: %s - %s", jid, vCard));
		// The vCard is passed to both the contact DAO and the account DAO. Each DAO decides which
		// of its rows match the jid.
		HubContactDao.updateAvatar(manager.database, account, jid, vCard);
		AccountDao.updateAvatar(manager.database, account, jid, vCard);
		
		Iterator iterator = manager.listeners.iterator(); 
		while (iterator.hasNext()) {
			((ContactsEventAdapter) iterator.next()).onContactStatusChanged(account, vCard);
		}
	}

	@Override
	public void onStanzaReceived(XmppAccount account, XmppStanza stanza) {
		// Only vCard-update stanzas are handled; every other stanza type returns here.
		if (!(stanza instanceof VCardUpdate)) {
			return;
		}
		VCardUpdate avatarInfo = (VCardUpdate) stanza;
		Logger.debug(String.format(
				"XMPP manager - onAvatarInfo: %s", avatarInfo));
		String jid = avatarInfo.getJid();
		// A vCard is requested only when updateAvatarHash returns true. Otherwise nothing more
		// happens for this stanza.
		if (HubContactDao.updateAvatarHash(manager.database, account, jid, avatarInfo.getHash())) {
			Logger.debug("Scheduling vCard/avatar retrieve for: " + jid);
			requestVCard(manager.findHandlerById(account.getId()), jid);
		}
	}
}
