/*
 * Runs on the ContactsManager worker, queued by updatePresence. It logs the presence's bare JID,
 * state and status text, then passes the presence to the XMPP service for the given account. No
 * listener callback follows.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.jalvatra.util.Logger;

class PresenceUpdateTask implements Runnable {
    final ContactsManager owner;
    final XmppPresence presence;
    final XmppAccount contact;

    PresenceUpdateTask(ContactsManager owner, XmppPresence presence, XmppAccount contact) {
        this.owner = owner;
        this.presence = presence;
        this.contact = contact;
    }

    @Override
    public void run() {
        // Assumes a non-null presence, since its getters are called before the service call.
        Logger.debug("Setting presence: " + presence.getBareJid() + ", status: " + presence.getPresence() + ", text: " + presence.getStatus());
        owner.xmpp.setPresence(contact, presence);
    }
}
