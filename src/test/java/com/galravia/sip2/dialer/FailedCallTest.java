package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class FailedCallTest {

    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * Calls the number already typed and gets 486 (SIP Busy Here); the failed screen offers accept
     * as a retry and close, and no call remains.
     */
    private static NewCallingActivity busyCall(DialerActivity dialer) {
        PJSIPWrapper.setCallOutcome("^555@", 486);
        Phone.tap(dialer, R.id.dialer_call_button);
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        Phone.assertText(calling, R.id.call_status, R.string.call_state_failed);
        assertTrue(Phone.shown(calling, R.id.call_incoming_accept) && Phone.shown(calling, R.id.call_outgoing_close));
        assertFalse(Phone.shown(calling, R.id.call_outgoing_end));
        assertEquals(0, PJSIPWrapper.getCalls().length);
        return calling;
    }

    @Test
    public void busyCallIsClosedOrRetried() {
        DialerActivity dialer = Phone.loginAndOpenDialer();
        // Typed once: the dialer keeps the number, so both busy calls dial it again.
        Phone.dial(dialer.findViewById(R.id.dialer_dialpad), "555");

        NewCallingActivity calling = busyCall(dialer);
        Phone.tap(calling, R.id.call_outgoing_close);
        assertTrue(calling.isFinishing());

        calling = busyCall(dialer);
        // The outcome changes before the tap, so the retry rings instead of failing again.
        PJSIPWrapper.setCallOutcome("^555@", 180);
        Phone.tap(calling, R.id.call_incoming_accept);
        int[] calls = PJSIPWrapper.getCalls();
        assertEquals(1, calls.length);
        assertEquals("sip:555@" + Host.SERVER, PJSIPWrapper.getCallRemoteUri(calls[0]));
        Phone.assertText(calling, R.id.call_status, R.string.call_state_ringing);
        // The retry reuses the same calling screen rather than closing it.
        assertFalse(calling.isFinishing());
    }
}
