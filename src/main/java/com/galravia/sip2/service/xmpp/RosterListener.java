/*
 * Callbacks from XmppRoster. Added and updated batches carry RosterItems, removals carry only JID
 * strings, and presence arrives one update at a time.
 */
package com.galravia.sip2.service.xmpp;

import java.util.Collection;

public interface RosterListener {
	public void onRosterAdded(XmppRoster roster, Collection<RosterItem> addresses);
	public void onRosterRemoved(XmppRoster roster, Collection<String> addresses);
	public void onRosterUpdated(XmppRoster roster, Collection<RosterItem> addresses);
	public void onPresence(XmppRoster roster, XmppPresence presence);
}
