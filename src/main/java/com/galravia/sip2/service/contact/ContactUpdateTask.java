/*
 * Runs on the ContactsManager worker thread, queued by updateContact. It passes the account and
 * its contact details to the XMPP service's addContact. No listener callback is made on success or
 * failure.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppException;
import com.jalvatra.util.Logger;

class ContactUpdateTask implements Runnable {
    final ContactsManager owner;
    final XmppAccount contact;
    final XmppContact contactInfo;

    ContactUpdateTask(ContactsManager owner, XmppAccount contact, XmppContact contactInfo) {
        this.owner = owner;
        this.contact = contact;
        this.contactInfo = contactInfo;
    }

    @Override
    public void run() {
        // An XmppException is logged at debug level and swallowed. Any other runtime exception
        // escapes to the executor thread.
        try {
            owner.xmpp.addContact(contact, contactInfo);
        } catch (XmppException e) {
            Logger.debug(e);
            // error code 7 is recognised but not handled
            if (e.getError().getCode() == 7) {
            }
        }
    }
}
