package com.galravia.sip2.service.xmpp;

/**
 * Pairs a JID with the avatar hash announced in a vCard update.
 */
public class VCardUpdate extends XmppStanza {
	private String 	jid;
	private String 	hash;

	public VCardUpdate(String jid, String hash) {
		this.jid = jid;
		this.hash = hash;
	}

	@Override
	public String getJid() {
		return jid;
	}

	public String getHash() {
		return hash;
	}

	@Override
	public String toString() {
		return String.format("jid: %s hash: %s", jid, hash);
	}
}
