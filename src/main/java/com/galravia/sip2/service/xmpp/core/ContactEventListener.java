/*
 * Converts roster change callbacks into per-contact hub events for the handler's account.
 * setRoster attaches it to one roster at a time, and disconnect() detaches it.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.RosterItem;
import com.galravia.sip2.service.xmpp.RosterListener;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.XmppUri;

import java.util.Collection;

class ContactEventListener implements RosterListener {
	
	final XmppAccountHandler handler;
	
	ContactEventListener(XmppAccountHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onRosterAdded(XmppRoster roster, Collection<RosterItem> items) {
		// One hub call per item; an empty collection sends nothing.
		for(RosterItem item: items)
			handler.dispatcher.getHandler().onContactAdded(handler.getAccount(), toContact(item, roster));
	}
	
	@Override
	public void onRosterRemoved(XmppRoster roster, Collection<String> items) {
		// Removals carry only the bare JID strings, so no contact object is built.
		for(String jid: items)
			handler.dispatcher.getHandler().onContactRemoved(handler.getAccount(), jid);
	}
	
	@Override
	public void onRosterUpdated(XmppRoster roster, Collection<RosterItem> items) {
		for(RosterItem item: items)
			handler.dispatcher.getHandler().onContactUpdated(handler.getAccount(), toContact(item, roster));
	}
	
	@Override
	public void onPresence(XmppRoster roster, XmppPresence presence) {
		handler.dispatcher.getHandler().onPresenceChanged(handler.getAccount(), presence);
	}
	
	/**
	 * Builds a contact from a roster item with the fixed id -1, the item's name and the status of
	 * the roster's presence for that JID.
	 */
	private XmppContact toContact(RosterItem item, XmppRoster roster){
		String jid = item.getJid();
		XmppUri uri = XmppUri.parse(jid);
		return new XmppContact(-1, uri, item.getName(), roster.newPresence(jid).getStatus());
	}
}
