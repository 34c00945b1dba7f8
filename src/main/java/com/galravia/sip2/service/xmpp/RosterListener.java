package com.galravia.sip2.service.xmpp;

import java.util.Collection;

public interface RosterListener {
	public void onRosterAdded(XmppRoster roster, Collection addresses);
	public void onRosterRemoved(XmppRoster roster, Collection addresses);
	public void onRosterUpdated(XmppRoster roster, Collection addresses);
	public void onPresence(XmppRoster roster, XmppPresence presence);
}
