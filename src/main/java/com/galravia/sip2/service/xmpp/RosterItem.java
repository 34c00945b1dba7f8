/*
 * Base class for roster entries whose identity is the JID alone. equals and hashCode both use
 * getJid, so items with the same JID but different names are equal. getJid must not return null.
 */
package com.galravia.sip2.service.xmpp;

public abstract class RosterItem {

	public abstract String getJid();

	public abstract String getName();

	@Override
	public int hashCode() {
		return getJid().hashCode();
	}

	@Override
	public boolean equals(Object ob) {
		boolean result = false;
		if (ob == this) {
			result = true;
		} else {
			if (ob != null) {
				if (ob instanceof RosterItem) {
					RosterItem item = (RosterItem) ob;
					result = item.getJid().equals(getJid());
				}
			}
		}
		return result;
	}
}
