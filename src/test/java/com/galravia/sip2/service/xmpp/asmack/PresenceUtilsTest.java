package com.galravia.sip2.service.xmpp.asmack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import org.jivesoftware.smack.packet.Presence;

public class PresenceUtilsTest {

    @Test
    public void presenceCodesMapToXmppModesAndBack() {
        Presence.Mode[] modes = {Presence.Mode.available, Presence.Mode.away, Presence.Mode.chat, Presence.Mode.dnd, Presence.Mode.xa};
        // Codes 2 to 6 map in order to the modes in the array, and read back unchanged.
        for (int code = 2; code <= 6; code++) {
            Presence presence = new Presence(Presence.Type.available);
            PresenceUtils.applyStatus(code, presence);
            assertEquals(modes[code - 2], presence.getMode());
            assertEquals(code, PresenceUtils.toStatus(presence));
        }
        Presence offline = new Presence(Presence.Type.unavailable);
        // An unavailable presence reads back as 7, whatever status was applied.
        PresenceUtils.applyStatus(5, offline);
        assertEquals(7, PresenceUtils.toStatus(offline));
    }
}
