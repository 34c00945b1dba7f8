package com.jalvatra.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SipTransportTest {

    @Test
    public void settingValuesAreTheNumericTransportCodes() {
        // The setting value is the index in this order: UDP 0, TCP 1, TLS 2. Names match in any
        // case, and unknown names or codes fall back to UDP.
        String[] names = { "UDP", "TCP", "TLS" };
        for (int i = 0; i < names.length; i++) {
            String value = SipTransport.toSettingValue(names[i]);
            assertEquals(i, Integer.parseInt(value));
            assertEquals(names[i], SipTransport.getName(Integer.parseInt(value)));
        }
        assertEquals("1", SipTransport.toSettingValue("tcp"));
        assertEquals("0", SipTransport.toSettingValue("SCTP"));
        assertEquals("UDP", SipTransport.getName(7));
    }
}
