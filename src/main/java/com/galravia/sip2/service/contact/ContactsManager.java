package com.galravia.sip2.service.contact;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppService;

import java.util.List;

/**
 * Front end for contact operations on the XMPP service. Every mutating or loading call wraps its
 * arguments in a task and queues it on the single worker thread inherited from
 * SingleThreadExecutor, so tasks run one at a time in call order. Results come back through the
 * one ContactsListener set with setListener. A ContactsEventForwarder, registered at construction,
 * relays service events to that same listener. Only getContactCount and getContacts run
 * synchronously on the caller's thread.
 */
public class ContactsManager extends SingleThreadExecutor implements ContactsManagerApi {

    static final String TAG = ContactsManager.class.getSimpleName();

    /**
     * Package-visible so that tasks and the forwarder can read it when they deliver. Replacing it
     * affects tasks already queued.
     */
    ContactsListener listener;

    private ContactsEventAdapter adapter = new ContactsEventForwarder(this);

    /**
     * Field initialisers run before the constructor body, so both the forwarder and the service
     * reference exist when registration happens.
     */
    XmppService xmpp = VippieApplication.getXmppService();

    public ContactsManager() {
        xmpp.registerDatabaseListener(adapter);
    }

    @Override
    public void setListener(final ContactsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContactCount() {
        // Runs a database count on the caller's thread, bypassing the worker queue.
        return AccountDao.countAccounts(DatabaseHelper.getInstance());
    }

    @Override
    public void loadContacts() {
        execute(new ContactListLoader(this));
    }

    /**
     * Synchronous counterpart of loadContacts that returns the list directly.
     */
    public List getContacts() {
        return xmpp.getAccounts();
    }

    @Override
    public void addContact(final XmppAccount contact) {
        execute(new ContactAddTask(this, contact));
    }

    @Override
    public void removeContact(final XmppAccount contact) {
        execute(new ContactRemoveTask(this, contact));
    }

    @Override
    public void blockContact(final XmppAccount contact) {
        execute(new ContactBlockTask(this, contact));
    }

    @Override
    public void loadContactDetails(final XmppAccount contact) {
        execute(new ContactDetailsTask(this, contact));
    }

    @Override
    public void updatePresence(final XmppAccount contact, final XmppPresence presence) {
        execute(new PresenceUpdateTask(this, presence, contact));
    }

    @Override
    public void updateContact(final XmppAccount account, final XmppContact contact) {
        execute(new ContactUpdateTask(this, account, contact));
    }

    @Override
    public void shutdown() {
        // The executor is stopped first, waiting up to five seconds for queued tasks. Those tasks
        // dereference xmpp, so clearing it earlier could fail them midway.
        super.shutdown();
        // The null check makes a second shutdown call skip the unregister step.
        if (xmpp != null) {
            xmpp.unregisterDatabaseListener(adapter);
            xmpp = null;
        }
    }
}
