/*
 * Runs on the ContactsManager worker thread, queued by loadContactDetails. It reads the contact's
 * session state and its last error from the XMPP service, one call after the other. It then hands
 * both to onContactDetails.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

class ContactDetailsTask implements Runnable {
    final ContactsManager owner;
    final XmppAccount contact;

    ContactDetailsTask(ContactsManager owner, XmppAccount contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void run() {
        ConnectionState result = owner.xmpp.getSessionFor(contact);
        XmppError error = owner.xmpp.getError(contact);

        // Delivery is unconditional, so the listener must accept a null state or a null error, as
        // the service returns them.
        deliverDetails(contact, result, error);
    }

    private void deliverDetails(final XmppAccount contact, final ConnectionState result, final XmppError error) {
        if (owner.listener != null) {
            owner.listener.onContactDetails(contact, result, error);
        }
    }
}
