/*
 * Wraps a Smack roster as an XmppRoster. The constructor attaches an AsmackRosterListener that
 * feeds roster changes back into this object, and newPresence reads the current presence for a JID
 * from the Smack roster.
 */
package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.RosterItem;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.impl.JidCreate;

public class AsmackRoster extends XmppRoster {
	Roster roster;
	private final RosterListener rosterListener = new AsmackRosterListener(this);

	public AsmackRoster(Roster roster) {
		this.roster = roster;
		// register listener
		roster.addRosterListener(rosterListener);
	}

	@Override
	protected void addItem(RosterItem item) {
		super.addItem(item);
	}

	@Override
	public XmppPresence newPresence(String jid) {
		Presence asmackPresence = roster.getPresence(JidCreate.bareFromOrThrowUnchecked(jid));

		String statusText = "";
		// When Smack has no presence for the JID, the result has status -1 and empty text.
		int status = -1;
		if (asmackPresence != null) {
			status = PresenceUtils.toStatus(asmackPresence);
			statusText = asmackPresence.getStatus();
		}

		return new XmppPresence(jid, status, statusText);
	}
}
