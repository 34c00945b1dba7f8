/*
 * Bridges XMPP service events to the single ContactsListener held by a ContactsManager. The
 * manager registers one instance in its constructor and unregisters it in shutdown. Each forwarded
 * event reads manager.listener at the moment it fires, so a null listener drops the event.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

class ContactsEventForwarder extends ContactsEventAdapter {
    final ContactsManager manager;

    ContactsEventForwarder(ContactsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(final XmppAccount account, final int error, final String message) {
        if (manager.listener != null) {
            manager.listener.onError(account, error, message);
        }
    }

    @Override
    public void onPresenceChanged2(final XmppAccount account, final XmppPresence presence) {
        // Forwarded under the listener's onPresenceChanged name.
        if (manager.listener != null) {
            manager.listener.onPresenceChanged(account, presence);
        }
    }

    @Override
    public void onContactStatusChanged(final XmppAccount account, final VCard vCard) {
        if (manager.listener != null) {
            manager.listener.onContactStatusChanged(account, vCard);
        }
    }

    @Override
    public void onContactDetails(XmppAccount contact, ConnectionState result, XmppError error) {
        if (manager.listener != null) {
            manager.listener.onContactDetails(contact, result, error);
        }
    }

    /**
     * Roster changes are deliberately consumed here with an empty body, so they never reach the
     * contacts listener.
     */
    @Override
    public void onContactChanged(final XmppAccount account, final XmppRoster jabberRoster) {
    }

    /**
     * Status-text changes are likewise consumed without forwarding.
     */
    @Override
    public void onStatusChanged(final XmppAccount account, final String status) {
    }

    /**
     * An onContactAdded event from the service reaches the listener as onContactUnblocked, not
     * onContactAdded. In these files, the listener's onContactAdded comes only from
     * ContactAddTask.
     */
    @Override
    public void onContactAdded(XmppAccount contact) {
        if (manager.listener != null) {
            manager.listener.onContactUnblocked(contact);
        }
    }
}
