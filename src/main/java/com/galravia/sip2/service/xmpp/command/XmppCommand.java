/*
 * Base type for queued XMPP operations: each carries the account it belongs to and a priority, and
 * subclasses implement execute against a live session and the listener hub. Lower priority numbers
 * are polled first by the executor's comparator.
 */
package com.galravia.sip2.service.xmpp.command;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;

public abstract class XmppCommand {
    /**
     * Holds the account, despite the field name. Subclasses pass it to hub callbacks through
     * getSession.
     */
    private XmppAccount session;
    /**
     * Commands built with the one-argument constructor keep this value. Examples: presence is 0,
     * contacts are 1, vCard is 2.
     */
    private int priority = 1;

    public XmppCommand(XmppAccount session) {
        this.session = session;
    }

    public XmppCommand(XmppAccount session, int priority) {
        this.session = session;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public XmppAccount getSession() {
        return session;
    }

    /**
     * Runs on the command loop thread, outside the executor's lock. Exceptions thrown here are
     * logged by the loop and do not stop it.
     */
    public abstract void execute(XmppSession xmppSession, XmppListenerHub handler) throws XmppException;
}
