package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.RosterItem;

class AsmackRosterItem extends RosterItem {
	private final d.b.a.aa entry;

	AsmackRosterItem(d.b.a.aa entry) {
		this.entry = entry;
	}

	@Override
	public String getJid() {
		return entry.a();
	}

	@Override
	public String getName() {
		return entry.b();
	}
}
