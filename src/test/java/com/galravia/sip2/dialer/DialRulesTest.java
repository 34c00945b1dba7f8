package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class DialRulesTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void dialingNeedsANumberAndARegistration() {
        DialerActivity dialer = Phone.loginAndOpenDialer();
        // A tap with nothing typed only shows a toast; no call starts.
        Phone.tap(dialer, R.id.dialer_call_button);
        assertEquals(dialer.getString(R.string.empty_number_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PJSIPWrapper.getCalls().length);

        // the registrar stops answering; the dialer registers again when it comes back to the front
        PJSIPWrapper.setRegistrationResult(408, null);
        // Pausing and resuming brings the dialer back to the front, which is when it registers
        // again.
        Phone.controller(dialer).pause().resume();
        Host.settle();
        Phone.call(dialer, "555");
        // Without a registration the call is refused with the default registration error.
        assertEquals(dialer.getString(R.string.regstate_default_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PJSIPWrapper.getCalls().length);
    }
}
