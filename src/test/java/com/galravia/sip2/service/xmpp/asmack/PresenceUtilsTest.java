package com.galravia.sip2.service.xmpp.asmack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import d.b.a.c.m;
import d.b.a.c.n;
import d.b.a.c.o;

public class PresenceUtilsTest {

    @Test
    public void presenceCodesMapToXmppModesAndBack() {
        n[] modes = {n.available, n.away, n.chat, n.dnd, n.xa};
        for (int code = 2; code <= 6; code++) {
            m presence = new m(o.available);
            PresenceUtils.applyStatus(code, presence);
            assertEquals(modes[code - 2], presence.e());
            assertEquals(code, PresenceUtils.toStatus(presence));
        }
        m offline = new m(o.unavailable);
        PresenceUtils.applyStatus(5, offline);
        assertEquals(7, PresenceUtils.toStatus(offline));
    }
}
