package com.galravia.sip2.service.xmpp.asmack;

/**
 * The <code>vcard-temp:x:update</code> element of a presence: the hash of the sender's avatar.
 */
class VCardUpdateExtension implements d.b.a.c.l {
	private final String hash;

	VCardUpdateExtension(String hash) {
		this.hash = hash;
	}

	public String getHash() {
		return hash;
	}
}
