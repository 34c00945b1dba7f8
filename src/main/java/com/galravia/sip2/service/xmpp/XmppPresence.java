/*
 * Presence update for one full JID: the bare JID is cut once at the last '/', plus a numeric
 * presence value and status text. getPresenceIcon turns presence values into list icons.
 */
package com.galravia.sip2.service.xmpp;

import com.galravia.sip2.R;

public class XmppPresence {
	private String 	jid;
	private String 	bareJid;
	private int 	presence;
	private String 	status;
	
	public XmppPresence(String jid, int presence, String status) {
		this.jid = jid;
		this.bareJid = stripResource(jid);
		this.presence = presence;
		this.status = status;
	}
	
	private String stripResource(String jid) {
		int index = jid.lastIndexOf('/');
		return (index >= 0 ? jid.substring(0, index) : jid);
	}
	
	public String getBareJid() {
		return bareJid;
	}
	
	public int getPresence() {
		return presence;
	}
	
	public String getStatus() {
		return status;
	}
	
	@Override
	public String toString() {
		return String.format("jid: %s presence: %d status: %s", jid, presence, status);
	}

	/**
	 * Maps 2 and 4 to the online icon; 3, 6 and 7 to away; 5 to do-not-disturb. Any other value,
	 * including the -1 from XmppRoster.newPresence, falls back to the empty status icon.
	 */
	public static int getPresenceIcon(int presence) {
		int icon = R.drawable.ic_list_contact_status_empty;
		switch (presence) {
			case 2:
			case 4:
				icon = R.drawable.ic_list_contact_online;
				break;
			case 3:
			case 6:
			case 7:
				icon = R.drawable.ic_list_contact_away;
				break;
			case 5:
				icon = R.drawable.ic_list_contact_dnd;
				break;
		}
		return icon;
	}
}
