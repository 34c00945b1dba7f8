package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.VCard;

class AsmackVCard extends VCard {
	private final d.b.b.a.f vCard;

	AsmackVCard(d.b.b.a.f vCard) {
		this.vCard = vCard;
	}

	@Override
	public String getJid() {
		return vCard.b();
	}

	@Override
	public String getAvatarHash() {
		return vCard.d();
	}

	@Override
	public byte[] getAvatarData() {
		return vCard.c();
	}
}
