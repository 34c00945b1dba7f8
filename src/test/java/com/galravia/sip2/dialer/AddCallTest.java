package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class AddCallTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void addedCallJoinsTheCallsAndHoldsTheFirst() {
        DialerActivity dialer = Phone.loginAndOpenDialer();
        Phone.call(dialer, "555");
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        // Kept before the second call exists, so the hold check refers to the first call.
        int first = PJSIPWrapper.getCalls()[0];

        Phone.more(calling, R.id.active_call_add_call);
        // Add call sends the open dialer an ACTION_ADD_CALL intent; deliver hands it over as a new
        // intent.
        assertEquals("ACTION_ADD_CALL", Phone.deliver(dialer).getAction());
        // The dialer still holds "555"; the long press clears it so "777" is dialed alone.
        Phone.longPress(dialer.findViewById(R.id.dialpad_btn_bckspace));
        Phone.call(dialer, "777");

        int[] calls = PJSIPWrapper.getCalls();
        assertEquals(2, calls.length);
        assertEquals("sip:777@" + Host.SERVER, PJSIPWrapper.getCallRemoteUri(calls[1]));
        assertTrue(PJSIPWrapper.isCallOnHold(first));
        calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        assertEquals("777@" + Host.SERVER, Phone.text(calling, R.id.active_call_uri));
        ViewGroup top = (ViewGroup) calling.findViewById(R.id.top_calls_list);
        // The top list holds only the calls other than the one shown, here the held "555".
        assertEquals(1, top.getChildCount());
        assertEquals("555", ((TextView) top.getChildAt(0).findViewById(R.id.call_uri)).getText().toString());
    }
}
