package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.VCard;

/**
 * Wraps a Smack vCard; the hash and avatar bytes are read on each call, the JID only once at
 * construction.
 */
class AsmackVCard extends VCard {
	private final org.jivesoftware.smackx.vcardtemp.packet.VCard vCard;
	private final String jid;

	AsmackVCard(org.jivesoftware.smackx.vcardtemp.packet.VCard vCard, String bareJid) {
		this.vCard = vCard;
		// the JID the server answered from, else the one asked for
		jid = vCard.getFrom() != null ? vCard.getFrom().asBareJid().toString() : bareJid;
	}

	@Override
	public String getJid() {
		return jid;
	}

	@Override
	public String getAvatarHash() {
		return vCard.getAvatarHash();
	}

	@Override
	public byte[] getAvatarData() {
		return vCard.getAvatar();
	}
}
