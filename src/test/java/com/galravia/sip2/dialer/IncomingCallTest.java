package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private static final String BOB = "sip:bob@" + Host.SERVER;

    @Before
    public void setUp() {
        Host.install();
    }

    // the ringtone plays from its own thread
    private void assertRings() throws InterruptedException {
        DataSource ringtone = DataSource.toDataSource(RuntimeEnvironment.getApplication(), VippieApplication.getSettings().getRingtoneUri());
        // Polls up to 500 times 10 ms, about five seconds, before the assert fails.
        for (int i = 0; i < 500 && !Host.PLAYED.contains(ringtone); i++) {
            Thread.sleep(10);
        }
        assertTrue(Host.PLAYED.contains(ringtone));
        // Cleared so each later ring is checked on its own.
        Host.PLAYED.clear();
    }

    private NewCallingActivity ring() throws InterruptedException {
        PJSIPWrapper.simulateIncomingCall(BOB, false);
        Host.settle();
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        assertEquals("bob@" + Host.SERVER, Phone.text(calling, R.id.active_call_uri));
        // A ringing call shows the answer and reject operations, which go away once answered.
        assertTrue(Phone.shown(calling, R.id.active_call_screenlock_incoming_call_operations));
        assertRings();
        return calling;
    }

    @Test
    public void incomingCallIsAnsweredRejectedOrMissed() throws InterruptedException {
        // The dialer is paused and stopped before any call rings, so it is not in the foreground.
        Phone.controller(Phone.loginAndOpenDialer()).pause().stop();

        NewCallingActivity calling = ring();
        int call = PJSIPWrapper.getCalls()[0];
        Phone.operate(calling, R.id.call_operation_answer_audio);
        assertEquals(PJSIPWrapper.CALL_CONFIRMED, PJSIPWrapper.getCallState(call));
        assertTrue(Phone.shown(calling, R.id.active_call_time));
        assertFalse(Phone.shown(calling, R.id.active_call_screenlock_incoming_call_operations));
        PJSIPWrapper.simulateRemoteHangup(call);
        Host.settle();
        assertTrue(calling.isFinishing());

        calling = ring();
        Phone.operate(calling, R.id.call_operation_reject);
        // Reject ends the call outright rather than holding it.
        assertEquals(0, PJSIPWrapper.getCalls().length);
        assertTrue(calling.isFinishing());

        calling = ring();
        // A caller who hangs up before any answer also closes the screen.
        PJSIPWrapper.simulateRemoteHangup(PJSIPWrapper.getCalls()[0]);
        Host.settle();
        assertTrue(calling.isFinishing());
    }
}
