/*
 * Runs on the ContactsManager worker thread, queued by blockContact. It calls disconnect on the
 * XMPP service for the contact. Only when that returns true does it report onContactBlocked to the
 * manager's current listener.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;

class ContactBlockTask implements Runnable {
    final ContactsManager owner;
    final XmppAccount contact;

    ContactBlockTask(ContactsManager owner, XmppAccount contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void run() {
        boolean result = owner.xmpp.disconnect(contact);
        if (result) {
            notifyContactBlocked(contact);
        }
    }

    private void notifyContactBlocked(final XmppAccount contact) {
        // The listener is read when the task runs, not when it was queued, so setListener(null) in
        // between suppresses the callback.
        if (owner.listener != null) {
            owner.listener.onContactBlocked(contact);
        }
    }
}
