package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class ConferenceTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void twoCallsJoinAConferenceHeldAroundOtherCallsAndSplitAgain() {
        Phone.call(Phone.loginAndOpenDialer(), "555");
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        // Both call ids are kept to check each leg by itself.
        int first = PJSIPWrapper.getCalls()[0];
        int second = PJSIPWrapper.simulateIncomingCall("sip:bob@" + Host.SERVER, false);
        Host.settle();
        // The ringing Bob is picked from the top list so that he is the shown call when answered.
        Phone.pickOtherCall(calling);
        Phone.operate(calling, R.id.call_operation_answer_audio);

        // Joining puts both calls in the conference and takes neither on hold.
        Phone.more(calling, R.id.active_call_conference);
        assertTrue(PJSIPWrapper.isCallInConference(first) && PJSIPWrapper.isCallInConference(second));
        assertFalse(PJSIPWrapper.isCallOnHold(first) || PJSIPWrapper.isCallOnHold(second));
        Phone.assertText(calling, R.id.active_call_uri, R.string.call_state_conference);

        // a third call rings: picked from the top list, the conference shows there as one entry with its members
        PJSIPWrapper.simulateIncomingCall("sip:carol@" + Host.SERVER, false);
        Host.settle();
        Phone.pickOtherCall(calling);
        // Picking the ringing call holds both conference members together.
        assertTrue(PJSIPWrapper.isCallOnHold(first) && PJSIPWrapper.isCallOnHold(second));
        ViewGroup top = (ViewGroup) calling.findViewById(R.id.top_calls_list);
        assertEquals(1, top.getChildCount());
        ViewGroup members = (ViewGroup) top.getChildAt(0).findViewById(R.id.conference_calls_list);
        assertEquals(2, members.getChildCount());
        assertEquals("555", ((TextView) members.getChildAt(0).findViewById(R.id.call_uri)).getText().toString());
        assertEquals("bob", ((TextView) members.getChildAt(1).findViewById(R.id.call_uri)).getText().toString());
        // Rejecting Carol brings the conference back as the shown call.
        Phone.operate(calling, R.id.call_operation_reject);

        Phone.assertText(calling, R.id.active_call_uri, R.string.call_state_conference);
        // The same menu item now splits the conference; both calls remain.
        Phone.more(calling, R.id.active_call_conference);
        assertFalse(PJSIPWrapper.isCallInConference(first) || PJSIPWrapper.isCallInConference(second));
        assertEquals(2, PJSIPWrapper.getCalls().length);
        assertEquals("555@" + Host.SERVER, Phone.text(calling, R.id.active_call_uri));
        // after the split the shown call talks, the other one is held
        assertFalse(PJSIPWrapper.isCallOnHold(first));
        assertTrue(PJSIPWrapper.isCallOnHold(second));
        // After the split only Bob sits in the top list.
        assertEquals(1, top.getChildCount());
    }
}
