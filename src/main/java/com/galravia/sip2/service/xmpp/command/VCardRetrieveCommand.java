/*
 * Fetches the vCard for one JID and delivers it, together with that JID, to the listener hub. Its
 * priority is 2, the highest number used here, so the executor polls it after any queued
 * priority-0 and priority-1 commands.
 */
package com.galravia.sip2.service.xmpp.command;

import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;
import com.jalvatra.util.Logger;

public class VCardRetrieveCommand extends XmppCommand {
    private String jid;

    public VCardRetrieveCommand(XmppAccount session, String jid) {
        super(session, 2);
        this.jid = jid;
    }

    @Override
    public void execute(XmppSession xmppSession, XmppListenerHub handler) throws XmppException {
        Logger.info(String.format("XMPP connection - vcard retrieve: %s", this.jid));
        VCard card = xmppSession.retrieveVCard(this.jid);
        // The JID goes along with the card so hub listeners can tell which contact it belongs to
        // when several retrievals are queued.
        handler.onVCardReceived(getSession(), this.jid, card);
    }
}
