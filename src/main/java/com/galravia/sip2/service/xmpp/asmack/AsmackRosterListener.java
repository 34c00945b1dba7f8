package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.RosterItem;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Collection;

class AsmackRosterListener implements d.b.a.ac {
	final AsmackRoster roster;

	AsmackRosterListener(AsmackRoster roster) {
		this.roster = roster;
	}

	@Override
	public void a(Collection addresses) {
		Logger.info(String.format("XMPP asmack roster - entries added: %d", addresses.size()));

		Collection<RosterItem> items = new ArrayList<RosterItem>(addresses.size());

		for (String address : (Collection<String>) addresses) {
			d.b.a.aa entry = roster.roster.b(address);

			items.add(new AsmackRosterItem(entry));
		}

		roster.addItems(items);
	}

	@Override
	public void b(Collection addresses) {
		Logger.info(String.format("XMPP asmack roster - entries deleted: %d", addresses.size()));

		roster.removeItems(addresses);
	}
	@Override
	public void c(Collection addresses) {
		Logger.info(String.format("XMPP asmack roster - entries updated: %d", addresses.size()));

		Collection<RosterItem> items = toContacts(addresses);
		roster.updateItems(items);
	}

	@Override
	public void a(d.b.a.c.m presence) {
		String sender = presence.j();
		Logger.info(String.format("XMPP asmack roster - presence changed jid: %s presence: %s(%s) status: %s",
		                       sender, presence.b(), presence.e(), presence.c()));

		d.b.a.c.m asmackPresence = roster.roster.e(sender);

		XmppPresence oldPres = PresenceUtils.toXmppPresence(presence);
		XmppPresence newPres = PresenceUtils.toXmppPresence(asmackPresence);

		if (oldPres == newPres) {
			return;
		}

		roster.dispatchPresence(newPres);
	}

	/**
	 * Convert collection of addresses to contacts
	 *
	 * @param addresses collection of addresses - strings
	 * @return collection of contacts
	 */
	private Collection<RosterItem> toContacts(Collection addresses) {
		Collection<RosterItem> contacts = new ArrayList<RosterItem>(addresses.size());
		for (String address : (Collection<String>) addresses) {
			d.b.a.aa entry = roster.roster.b(address);

			contacts.add(new AsmackRosterItem(entry));
		}
		return contacts;
	}
}
