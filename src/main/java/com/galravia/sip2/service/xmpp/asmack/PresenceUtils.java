package com.galravia.sip2.service.xmpp.asmack;

import com.galravia.sip2.service.xmpp.XmppPresence;

import org.jivesoftware.smack.packet.Presence;

import java.util.Objects;

/**
 * Converts between the application presence codes and XMPP presences:
 * 2 available, 3 away, 4 free for chat, 5 do not disturb, 6 extended away, 7 offline.
 */
final class PresenceUtils {

	private PresenceUtils() {
	}

	/**
	 * Codes 2 and 7, and any unknown code, all set mode available; the type is left unchanged, so
	 * 7 does not make the presence unavailable.
	 */
	static void applyStatus(int code, Presence presence) {
		switch (code) {
		case 3:
			presence.setMode(Presence.Mode.away);
			break;
		case 4:
			presence.setMode(Presence.Mode.chat);
			break;
		case 5:
			presence.setMode(Presence.Mode.dnd);
			break;
		case 6:
			presence.setMode(Presence.Mode.xa);
			break;
		default:
			presence.setMode(Presence.Mode.available);
			break;
		}
	}

	static int toStatus(Presence presence) {
		// Any type other than available, such as unavailable or subscribe, gives 7 before the mode
		// is read.
		if (presence.getType() != Presence.Type.available) {
			return 7;
		}
		switch (presence.getMode()) {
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

	static XmppPresence toXmppPresence(Presence presence) {
		// A null sender gives a null JID rather than the string "null".
		return new XmppPresence(Objects.toString(presence.getFrom(), null), toStatus(presence), presence.getStatus());
	}
}
