package com.galravia.sip2.service.xmpp;

/**
 * Base of the XMPP stanzas handled here; each belongs to one JID.
 */
public abstract class XmppStanza {

	public abstract String getJid();
}
