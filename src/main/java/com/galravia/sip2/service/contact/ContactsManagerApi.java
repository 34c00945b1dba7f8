package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppPresence;

public interface ContactsManagerApi {
    /**
     * Set listener for notifications from ContactsManager.
     * Only one listener can be register at the time.
     *
     * @param listener to be notified
     */
    void setListener(final ContactsListener listener);

    /**
     * Reads the count straight from the database on the caller's thread.
     */
    int getContactCount();

    /**
     * These calls return at once; any result arrives later through the listener from the worker
     * thread.
     */
    void addContact(final XmppAccount contact);

    void updateContact(final XmppAccount contact, final XmppContact contactInfo);

    /**
     * Update presence and status of contact.
     *
     * @param contact  contact to be updated
     * @param presence to be send.
     */
    void updatePresence(final XmppAccount contact, final XmppPresence presence);

    /**
     * Loads contacts and delivers their to registered listener.
     */
    void loadContacts();

    /**
     * Removal and blocking only report back when the XMPP call returns true.
     */
    void removeContact(final XmppAccount contact);

    void blockContact(final XmppAccount contact);

    /**
     * Shutdown contact manager. Remove listener from XmppService.
     */
    void shutdown();

    void loadContactDetails(final XmppAccount contact);
}
