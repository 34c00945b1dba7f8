/*
 * Runs on the ContactsManager worker thread. It fetches the whole account list from the XMPP
 * service and passes it unchanged to the listener's onContactsLoaded.
 */
package com.galravia.sip2.service.contact;

import java.util.List;

class ContactListLoader implements Runnable {
    final ContactsManager manager;

    ContactListLoader(ContactsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List result = manager.xmpp.getAccounts();
        deliverContacts(result);
    }

    private void deliverContacts(final List result) {
        if (manager.listener != null) {
            // Skipped when no listener is set.
            manager.listener.onContactsLoaded(result);
        }
    }
}
