/*
 * Wraps a single contact and, when the command loop runs it, asks the session to add that contact.
 * It uses the one-argument superclass constructor, so it keeps the default priority of 1.
 */
package com.galravia.sip2.service.xmpp.command;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;
import com.jalvatra.util.Logger;

public class AddContactCommand extends XmppCommand {
    private XmppContact contact;

    public AddContactCommand(XmppAccount session, XmppContact contact) {
        super(session);
        this.contact = contact;
    }

    @Override
    public void execute(XmppSession xmppSession, XmppListenerHub handler) throws XmppException {
        // The log entry is written before the call, so it still appears when addContact throws;
        // the command loop then logs that failure and moves on to the next command.
        Logger.info(String.format("XMPP connection - adding contact %s", contact));
        xmppSession.addContact(contact);
    }
}
