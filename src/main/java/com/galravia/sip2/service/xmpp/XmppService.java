/*
 * Interface for the XMPP service: binding Android contexts and a SQLite database, registering
 * connection and database listeners, connecting and disconnecting accounts, and managing contacts,
 * conversations, presence and messages. It also reads per-account session state and errors. Only
 * addContact, updateContact and sendMessage declare XmppException.
 */
package com.galravia.sip2.service.xmpp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galravia.sip2.service.contact.ContactsEventAdapter;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

import java.util.List;

public interface XmppService {
	public String getAccountName(long contactId);
	public void bindContext(Context from);
	public void unbindContext(Context from);
	public void addListener(XmppConnectionListener listener);
	public void setDatabase(SQLiteDatabase db);
	public void registerDatabaseListener(ContactsEventAdapter adapter);
	public void unregisterDatabaseListener(ContactsEventAdapter adapter);
	public void addContact(XmppAccount account, XmppContact contact) throws XmppException;
	public void updateContact(XmppAccount account, XmppContact contact) throws XmppException;
	public void openConversation(MessageThread thread);
	public void removeContact(XmppAccount account, XmppContact contact);
	public boolean disconnect(XmppAccount account);
	public boolean connect(XmppAccount account);
	public boolean isEnabled(long contactId);
	public boolean isConnected(XmppAccount account);
	public void start();
	public void stop();
	public ConnectionState getSessionFor(XmppAccount account);
	public void reset();
	public void setPresence(XmppAccount account, XmppPresence presence);
	public void sendMessage(XmppMessage message, long id) throws XmppException;
	public XmppError getError(XmppAccount account);
	/**
	 * Looks up a session by a numeric id, where getSessionFor takes an account object.
	 */
	public ConnectionState getSession(long id);
	public List getAccounts();
}
