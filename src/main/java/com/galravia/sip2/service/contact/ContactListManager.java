/*
 * Runs the contact-list actions. Each public action records any filter and hands a task built with
 * this manager to the inherited execute method. The constructor registers a listener with the
 * application's XMPP service, and shutdown unregisters it and clears the xmppService field that
 * getContact and ReloadTask read, so shutdown must come last.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.service.xmpp.XmppService;
import com.galravia.sip2.service.xmpp.core.ConnectionState;
import com.jalvatra.util.Logger;

public class ContactListManager extends SingleThreadExecutor {

	/**
	 * Created once per manager so that the same instance registered in the constructor can be
	 * passed to unregister in shutdown.
	 */
	private ContactsEventAdapter observer = new HubRefreshListener(this);
	
	/**
	 * An empty string means no filter: showAllContacts resets it, and applyFilter keeps the latest
	 * value.
	 */
	String filter = "";

	CursorCallback listener;
	
	XmppService xmppService;

	public ContactListManager() {		
		super();
		xmppService = VippieApplication.getXmppService();	
		xmppService.registerDatabaseListener(observer);
	}

	public void setListener(CursorCallback listener) {
		this.listener = listener;
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// The null check lets shutdown be called more than once while unregistering the listener
		// only the first time.
		if (xmppService != null) {
			xmppService.unregisterDatabaseListener(observer);
			xmppService = null;
		}
	}

	public int getAccountCount() {
		return AccountDao.countAccounts(DatabaseHelper.getInstance());
	}

	public void reload() {
		execute(new ReloadTask(this));
	}

	public void showAllContacts() {
		filter = "";
		execute(new ContactsCursorLoader(this, listener));
	}

	public void applyFilter(String filter) {
		this.filter = filter;
		execute(new ConversationCursorTask(this, filter));
	}


	public void removeContact(MessageThread contact) {
		Logger.debug("Removing contact: " + contact);
		execute(new ThreadRefreshTask(this, contact));
	}

	public void deleteThread(MessageThread contact) {
		execute(new ThreadDeleteTask(this, contact));
	}

	public ConnectionState getContact(long id) {
		return xmppService.getSession(id);
	}

}
