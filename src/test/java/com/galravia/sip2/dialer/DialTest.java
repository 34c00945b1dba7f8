package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.provider.ContactsContract;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.contacts.PhoneUser;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class DialTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void dialedNumberRingsIsAnsweredUnderItsContactsNameAndEnds() {
        PhoneUser.addContact("Ines Varga", ContactsContract.CommonDataKinds.Phone.TYPE_WORK, "0493111201");
        DialerActivity dialer = Phone.loginAndOpenDialer();
        // A regular expression on the called address; 180 (SIP Ringing) keeps the call early until
        // answered below.
        PJSIPWrapper.setCallOutcome("^0493111201@", 180);

        // One digit too many: a single backspace tap removes only the last one, unlike the long
        // press that clears all.
        Phone.dial(dialer.findViewById(R.id.dialer_dialpad), "04931112016");
        Phone.tap(dialer, R.id.dialpad_btn_bckspace);
        assertEquals("0493111201", Phone.text(dialer, R.id.dialpad_number));
        Phone.tap(dialer, R.id.dialer_call_button);

        int[] calls = PJSIPWrapper.getCalls();
        assertEquals(1, calls.length);
        assertEquals("sip:0493111201@" + Host.SERVER, PJSIPWrapper.getCallRemoteUri(calls[0]));
        // The early state matches the ringing status shown on the calling screen.
        assertEquals(PJSIPWrapper.CALL_EARLY, PJSIPWrapper.getCallState(calls[0]));
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        Phone.assertText(calling, R.id.call_status, R.string.call_state_ringing);

        PJSIPWrapper.simulateRemoteAnswer(calls[0]);
        Host.settle();
        // the contact's name, not its address in the own domain (a party with no contact: IncomingCallTest)
        assertEquals("Ines Varga", Phone.text(calling, R.id.active_call_uri));
        assertTrue(Phone.shown(calling, R.id.active_call_time));

        Phone.tap(calling, R.id.active_call_end);
        // Ending removes the call at once and closes the calling screen.
        assertEquals(0, PJSIPWrapper.getCalls().length);
        assertTrue(calling.isFinishing());
    }
}
