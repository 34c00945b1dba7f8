/*
 * Fetches the account's roster from the session and hands the result to two receivers in a fixed
 * order. The given rosterStore listener gets it first and the listener hub second. If
 * retrieveRoster throws, neither one is notified.
 */
package com.galravia.sip2.service.xmpp.command;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppConnectionListener;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;
import com.jalvatra.util.Logger;

public class RosterRetrieveCommand extends XmppCommand {
    /**
     * Gets the roster before the hub does. A maintainer relying on the store being up to date
     * inside hub callbacks depends on this order.
     */
    private XmppConnectionListener rosterStore;

    public RosterRetrieveCommand(XmppAccount session, XmppConnectionListener rosterStore) {
        super(session);
        this.rosterStore = rosterStore;
    }

    @Override
    public void execute(XmppSession xmppSession, XmppListenerHub handler) throws XmppException {
        Logger.info("XMPP connection - roster retrieve");
        XmppRoster roster = xmppSession.retrieveRoster();
        // getSession() returns the XmppAccount passed to the constructor, not the XmppSession
        // argument.
        this.rosterStore.onRosterChanged(getSession(), roster);
        handler.onRosterChanged(getSession(), roster);
    }
}
