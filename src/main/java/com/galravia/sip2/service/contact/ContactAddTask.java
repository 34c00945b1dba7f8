/*
 * Runs on the ContactsManager worker thread, queued by addContact. It asks the XMPP service
 * whether the contact isConnected. Only on true does it report onContactAdded to whatever listener
 * the manager holds at that moment.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;

class ContactAddTask implements Runnable {
    final ContactsManager owner;
    final XmppAccount contact;

    ContactAddTask(ContactsManager owner, XmppAccount contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void run() {
        boolean result = owner.xmpp.isConnected(contact);
        if (result) {
            notifyContactAdded(contact);
        }
    }

    private void notifyContactAdded(final XmppAccount contact) {
        // A null listener silently drops the notification.
        if (owner.listener != null) {
            owner.listener.onContactAdded(contact);
        }
    }
}
