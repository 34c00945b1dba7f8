package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.RosterItem;

import org.jivesoftware.smack.roster.RosterEntry;

/**
 * Wraps a Smack RosterEntry and reads the JID and name from it on every call.
 */
class AsmackRosterItem extends RosterItem {
	private final RosterEntry entry;

	AsmackRosterItem(RosterEntry entry) {
		this.entry = entry;
	}

	@Override
	public String getJid() {
		return entry.getJid().toString();
	}

	@Override
	public String getName() {
		return entry.getName();
	}
}
