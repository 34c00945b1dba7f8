/*
 * Turns presences that carry a vcard-temp:x:update element into VCardUpdate events for the
 * session's listeners. Each event holds the sender's bare JID and the announced hash.
 */
package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.VCardUpdate;
import com.jalvatra.util.Logger;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

class VCardUpdateListener implements StanzaListener {
	final AsmackConnection connection;

	VCardUpdateListener(AsmackConnection connection) {
		this.connection = connection;
	}

	@Override
	public void processStanza(Stanza packet) {
		if(!(packet instanceof Presence)) {
			return;
		}
		Presence presence = (Presence) packet;
		ExtensionElement ext = presence.getExtensionElement("x", "vcard-temp:x:update");

		if(ext == null) return;
		VCardUpdateExtension update;

		update = (VCardUpdateExtension) ext;
		if(update == null) return;

		// The sender is reduced to its bare JID before the comparison and the event.
		String jid = presence.getFrom() != null ? presence.getFrom().asBareJid().toString() : null;
		// Updates from the session's own username@host are skipped.
		if(connection.getJid().equals(jid)) { // ignore presence from myself
			return;
		}

		String hashval = update.getHash();

		// A null or empty hash produces no event.
		if(hashval == null || hashval.equals("")) return;

		VCardUpdate p = new VCardUpdate(jid, hashval);

		Logger.info(String.format("vCard:x:update ready!", p));
		connection.listeners.onPresence(connection, p);
	}
}
