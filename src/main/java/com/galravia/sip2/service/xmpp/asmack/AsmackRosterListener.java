/*
 * Translates Smack roster events into calls on an AsmackRoster. Added and updated JIDs are looked
 * up in the underlying Smack roster and wrapped as AsmackRosterItem. Deleted JIDs are passed on as
 * bare JID strings, and presence changes are forwarded as XmppPresence values. The Smack roster is
 * reached through AsmackRoster's package-visible roster field.
 */
package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.RosterItem;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.jalvatra.util.Logger;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.Jid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

class AsmackRosterListener implements RosterListener {
	final AsmackRoster roster;

	AsmackRosterListener(AsmackRoster roster) {
		this.roster = roster;
	}

	@Override
	public void entriesAdded(Collection<Jid> addresses) {
		Logger.info(String.format("XMPP asmack roster - entries added: %d", addresses.size()));

		Collection<RosterItem> items = new ArrayList<RosterItem>(addresses.size());

		for (Jid address : addresses) {
			// Added entries are read back from the Smack roster by bare JID, so each item carries
			// the entry's current state.
			RosterEntry entry = roster.roster.getEntry(address.asBareJid());

			items.add(new AsmackRosterItem(entry));
		}

		roster.addItems(items);
	}

	@Override
	public void entriesDeleted(Collection<Jid> addresses) {
		Logger.info(String.format("XMPP asmack roster - entries deleted: %d", addresses.size()));

		// Deleted entries can no longer be looked up, so only their bare JID strings are passed
		// on.
		roster.removeItems(toStrings(addresses));
	}
	@Override
	public void entriesUpdated(Collection<Jid> addresses) {
		Logger.info(String.format("XMPP asmack roster - entries updated: %d", addresses.size()));

		Collection<RosterItem> items = toContacts(addresses);
		roster.updateItems(items);
	}

	@Override
	public void presenceChanged(Presence presence) {
		String sender = Objects.toString(presence.getFrom(), null);
		Logger.info(String.format("XMPP asmack roster - presence changed jid: %s presence: %s(%s) status: %s",
		                       sender, presence.getType(), presence.getMode(), presence.getStatus()));

		// What gets dispatched is the roster's current presence for the bare JID, not the stanza
		// just received. A change on one resource is therefore reported as the contact's overall
		// presence.
		Presence asmackPresence = roster.roster.getPresence(presence.getFrom().asBareJid());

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
	 * @param addresses collection of addresses
	 * @return collection of contacts
	 */
	private Collection<RosterItem> toContacts(Collection<Jid> addresses) {
		Collection<RosterItem> contacts = new ArrayList<RosterItem>(addresses.size());
		for (Jid address : addresses) {
			RosterEntry entry = roster.roster.getEntry(address.asBareJid());

			contacts.add(new AsmackRosterItem(entry));
		}
		return contacts;
	}

	/**
	 * Convert collection of addresses to bare JIDs
	 *
	 * @param addresses collection of addresses
	 * @return collection of bare JIDs - strings
	 */
	private static Collection<String> toStrings(Collection<Jid> addresses) {
		Collection<String> jids = new ArrayList<String>(addresses.size());
		for (Jid address : addresses) {
			jids.add(address.asBareJid().toString());
		}
		return jids;
	}
}
