/*
 * Sends the account's presence and status text through the session, then tells the listener hub
 * that the presence went out. It is built with priority 0, so the executor polls it ahead of
 * default-priority (1) and vCard (2) commands.
 */
package com.galravia.sip2.service.xmpp.command;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;
import com.jalvatra.util.Logger;

public class PresenceCommand extends XmppCommand {
    /**
     * Both fields are public and not final, so code holding the command can still change them
     * before the loop executes it.
     */
    public int presence;
    public String statusText;

    public PresenceCommand(XmppAccount session, int presence, String statusText) {
        super(session, 0);
        this.presence = presence;
        this.statusText = statusText;
    }

    @Override
    public void execute(XmppSession xmppSession, XmppListenerHub handler) throws XmppException {
        Logger.info(String.format("XMPP connection - sending presence: %d status: %s", Integer.valueOf(this.presence), this.statusText));
        xmppSession.sendPresence(this.presence, this.statusText);
        // This line is reached only if sendPresence returned normally. A failed send therefore
        // raises no onPresenceSent.
        handler.onPresenceSent(getSession(), this.presence, this.statusText);
    }

    /**
     * The command loop's error log uses this text when execute throws.
     */
    public String toString() {
        return String.format("Presence: %d Status: %s", Integer.valueOf(this.presence), this.statusText);
    }
}
