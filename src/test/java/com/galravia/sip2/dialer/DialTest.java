package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class DialTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void dialedNumberRingsIsAnsweredAndEnds() {
        DialerActivity dialer = Phone.loginAndOpenDialer();
        PJSIPWrapper.setCallOutcome("^555@", 180);

        Phone.dial(dialer.findViewById(R.id.dialer_dialpad), "5556");
        Phone.tap(dialer, R.id.dialpad_btn_bckspace);
        assertEquals("555", Phone.text(dialer, R.id.dialpad_number));
        Phone.tap(dialer, R.id.dialer_call_button);

        int[] calls = PJSIPWrapper.getCalls();
        assertEquals(1, calls.length);
        assertEquals("sip:555@" + Host.SERVER, PJSIPWrapper.getCallRemoteUri(calls[0]));
        assertEquals(PJSIPWrapper.CALL_EARLY, PJSIPWrapper.getCallState(calls[0]));
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        Phone.assertText(calling, R.id.call_status, R.string.call_state_ringing);

        PJSIPWrapper.simulateRemoteAnswer(calls[0]);
        Host.settle();
        assertEquals("555@" + Host.SERVER, Phone.text(calling, R.id.active_call_uri));
        assertTrue(Phone.shown(calling, R.id.active_call_time));

        Phone.tap(calling, R.id.active_call_end);
        assertEquals(0, PJSIPWrapper.getCalls().length);
        assertTrue(calling.isFinishing());
    }
}
