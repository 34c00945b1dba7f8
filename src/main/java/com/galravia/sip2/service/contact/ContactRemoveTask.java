/*
 * Runs on the ContactsManager worker thread, queued by removeContact. It calls connect on the XMPP
 * service for the contact. Only when that returns true does it report onContactRemoved to the
 * listener.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;

class ContactRemoveTask implements Runnable {
    final ContactsManager owner;
    final XmppAccount contact;

    ContactRemoveTask(ContactsManager owner, XmppAccount contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void run() {
        boolean result = owner.xmpp.connect(contact);
        if (result) {
            notifyContactRemoved(contact);
        }
    }

    private void notifyContactRemoved(final XmppAccount contact) {
        // The listener is read at run time, so it reflects the latest setListener call.
        if (owner.listener != null) {
            owner.listener.onContactRemoved(contact);
        }
    }
}
