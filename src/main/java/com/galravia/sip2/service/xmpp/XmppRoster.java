/*
 * Roster shared across threads: a list of RosterItems guarded by a lock object, plus a set of
 * RosterListeners. Each bulk change edits the list inside the lock and then notifies every
 * listener outside it with the collection it was given. The listener set is copy-on-write, so
 * listeners can be added or removed during a notification, and one added twice is notified once.
 */
package com.galravia.sip2.service.xmpp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class XmppRoster {
	protected final Object 						lock		= new Object();
	protected final ArrayList 		items		= new ArrayList(50);
	protected final CopyOnWriteArraySet 	listeners	= new CopyOnWriteArraySet();

	protected void addItem(RosterItem item) {
		synchronized (lock) {
			items.add(item);
		}
	}

	public RosterItem getItem(int index) {
		synchronized (lock) {
			return (RosterItem) items.get(index);
		}
	}

	public int size() {
		synchronized (lock) {
			return items.size();
		}
	}

	public void addListener(RosterListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RosterListener listener) {
		listeners.remove(listener);
	}

	public XmppPresence newPresence(String jid) {
		return new XmppPresence(jid, -1, "");
	}

	/**
	 * Appends without a duplicate check, so the same JID can be listed twice.
	 */
	public void addItems(Collection addresses) {
		synchronized (lock) {
			items.addAll(addresses);
		}
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((RosterListener) iter.next()).onRosterAdded(this, addresses);
		}
	}

	/**
	 * Expects JID strings. For each one it removes every item with that JID, duplicates included,
	 * then reports all strings to listeners even if none matched.
	 */
	public void removeItems(Collection addresses) {
		synchronized (lock) {
			Iterator iter = addresses.iterator();
			while (iter.hasNext()) {
				String jid = (String) iter.next();
				Iterator iterator = items.iterator();
				while (iterator.hasNext()) {
					RosterItem item = (RosterItem) iterator.next();
					if (item.getJid().equals(jid)) {
						iterator.remove();
					}
				}
			}
		}
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((RosterListener) iter.next()).onRosterRemoved(this, addresses);
		}
	}

	/**
	 * Replaces each list entry equal to an incoming item, meaning one with the same JID, so a
	 * renamed item takes the old one's place. Items not already present are not added, but
	 * listeners still receive the whole collection.
	 */
	public void updateItems(Collection addresses) {
		synchronized (lock) {
			Iterator iter = addresses.iterator();
			while (iter.hasNext()) {
				RosterItem item = (RosterItem) iter.next();
				for (int i = 0; i < items.size(); i++) {
					RosterItem ri = (RosterItem) items.get(i);
					if (item.equals(ri)) {
						items.set(i, item);
					}
				}
			}
		}
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((RosterListener) iter.next()).onRosterUpdated(this, addresses);
		}
	}
	
	public void dispatchPresence(XmppPresence p) {
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((RosterListener) iter.next()).onPresence(this, p);
		}
	}
}
