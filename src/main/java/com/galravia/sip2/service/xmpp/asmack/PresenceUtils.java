package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.XmppPresence;

/**
 * Converts between the application presence codes and XMPP presences:
 * 2 available, 3 away, 4 free for chat, 5 do not disturb, 6 extended away, 7 offline.
 */
final class PresenceUtils {

	private PresenceUtils() {
	}

	static void applyStatus(int code, d.b.a.c.m presence) {
		switch (code) {
		case 3:
			presence.a(d.b.a.c.n.away);
			break;
		case 4:
			presence.a(d.b.a.c.n.chat);
			break;
		case 5:
			presence.a(d.b.a.c.n.dnd);
			break;
		case 6:
			presence.a(d.b.a.c.n.xa);
			break;
		default:
			presence.a(d.b.a.c.n.available);
			break;
		}
	}

	static int toStatus(d.b.a.c.m presence) {
		if (presence.b() != d.b.a.c.o.available) {
			return 7;
		}
		switch (presence.e()) {
		case away:
			return 3;
		case chat:
			return 4;
		case dnd:
			return 5;
		case xa:
			return 6;
		default:
			return 2;
		}
	}

	static XmppPresence toXmppPresence(d.b.a.c.m presence) {
		return new XmppPresence(presence.j(), toStatus(presence), presence.c());
	}
}
