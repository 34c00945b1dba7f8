package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private static final String BOB = "sip:bob@" + Host.SERVER;

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void callIsTransferredToADialedNumberOrToTheOtherCall() {
        DialerActivity dialer = Phone.loginAndOpenDialer();
        Phone.call(dialer, "555");
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        int call = PJSIPWrapper.getCalls()[0];

        // blind: the user dials the target in the dialer opened for it
        Phone.more(calling, R.id.active_call_transfer_call);
        // The blind transfer asks the dialer for a number by starting it for a result with this
        // request code and action.
        ShadowActivity.IntentForResult request = shadowOf(calling).peekNextStartedActivityForResult();
        assertEquals(99999, request.requestCode);
        assertEquals("ACTION_GET_NUMBER", request.intent.getAction());
        // Dialing 777 in that dialer answers the request, and the expected target adds the server
        // to the number.
        Phone.call((DialerActivity) Phone.open(DialerActivity.class), "777");
        Phone.deliver(calling);
        assertEquals("sip:777@" + Host.SERVER, PJSIPWrapper.getTransferTarget(call));
        // The transferred call leaves the list, so no call remains and the calling screen closes.
        assertEquals(0, PJSIPWrapper.getCalls().length);
        assertTrue(calling.isFinishing());

        // attended: the active call is transferred to the other one (the dialer still shows 555)
        Phone.tap(dialer, R.id.dialer_call_button);
        // Tapping call redials 555, so this is a new call, read again from the list.
        calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        int first = PJSIPWrapper.getCalls()[0];
        // Bob's incoming call is the other call; settling lets it reach the screen before it is
        // picked and answered.
        int second = PJSIPWrapper.simulateIncomingCall(BOB, false);
        Host.settle();
        Phone.pickOtherCall(calling);
        Phone.operate(calling, R.id.call_operation_answer_audio);
        // With two calls, transfer sends the first one to Bob's address, and both calls end.
        Phone.more(calling, R.id.active_call_transfer_call);
        assertEquals(BOB, PJSIPWrapper.getTransferTarget(first));
        assertEquals(0, PJSIPWrapper.getCalls().length);
        assertTrue(calling.isFinishing());
    }
}
