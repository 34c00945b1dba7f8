package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.VCardUpdate;
import com.jalvatra.util.Logger;

class VCardUpdateListener implements d.b.a.m {
	final AsmackConnection connection;

	VCardUpdateListener(AsmackConnection connection) {
		this.connection = connection;
	}

	@Override
	public void a(d.b.a.c.k packet) {
		if(!(packet instanceof d.b.a.c.m)) {
			return;
		}
		d.b.a.c.m presence = (d.b.a.c.m) packet;
		d.b.a.c.l ext = presence.c("x", "vcard-temp:x:update");

		if(ext == null) return;
		VCardUpdateExtension update;

		update = (VCardUpdateExtension) ext;
		if(update == null) return;

		String jid = d.b.a.g.i.d(presence.j());
		if(connection.getJid().equals(jid)) { // ignore presence from myself
			return;
		}

		String hashval = update.getHash();

		if(hashval == null || hashval.equals("")) return;

		VCardUpdate p = new VCardUpdate(jid, hashval);

		Logger.info(String.format("vCard:x:update ready!", p));
		connection.listeners.onPresence(connection, p);
	}
}
