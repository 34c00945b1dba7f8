package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.RosterItem;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;

public class AsmackRoster extends XmppRoster {
	d.b.a.u roster;
	private final d.b.a.ac rosterListener = new AsmackRosterListener(this);

	public AsmackRoster(d.b.a.u roster) {
		this.roster = roster;
		// register listener
		roster.a(rosterListener);
	}

	@Override
	protected void addItem(RosterItem item) {
		super.addItem(item);
	}

	@Override
	public XmppPresence newPresence(String jid) {
		d.b.a.c.m asmackPresence = roster.e(jid);

		String statusText = "";
		int status = -1;
		if (asmackPresence != null) {
			status = PresenceUtils.toStatus(asmackPresence);
			statusText = asmackPresence.c();
		}

		return new XmppPresence(jid, status, statusText);
	}
}
