package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Context;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private static final String BOB = "sip:bob@" + Host.SERVER;

    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

    @Before
    public void setUp() {
        Host.install();
        ShadowMediaPlayer.setMediaInfoProvider(new Speaker(played));
    }

    /** The phone's speaker: plays every sound and remembers it. */
    static final class Speaker implements ShadowMediaPlayer.MediaInfoProvider {
        final List<DataSource> played;

        Speaker(List<DataSource> played) {
            this.played = played;
        }

        @Override
        public ShadowMediaPlayer.MediaInfo get(DataSource source) {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        }
    }

    // the ringtone plays from its own thread
    private void assertRings() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        DataSource ringtone = DataSource.toDataSource(context, VippieApplication.getSettings().getRingtoneUri());
        for (int i = 0; i < 500 && !played.contains(ringtone); i++) {
            Thread.sleep(10);
        }
        assertTrue(played.contains(ringtone));
        played.clear();
    }

    private NewCallingActivity ring() throws InterruptedException {
        PJSIPWrapper.simulateIncomingCall(BOB, false);
        Host.settle();
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        assertEquals("bob@" + Host.SERVER, Phone.text(calling, R.id.active_call_uri));
        assertTrue(Phone.shown(calling, R.id.active_call_screenlock_incoming_call_operations));
        assertRings();
        return calling;
    }

    private static void drag(NewCallingActivity calling, int operation) {
        Phone.drag(calling.findViewById(operation), calling.findViewById(R.id.lock));
    }

    @Test
    public void incomingCallIsAnsweredRejectedOrMissed() throws InterruptedException {
        Phone.controller(Phone.loginAndOpenDialer()).pause().stop();

        NewCallingActivity calling = ring();
        int call = PJSIPWrapper.getCalls()[0];
        drag(calling, R.id.call_operation_answer_audio);
        assertEquals(PJSIPWrapper.CALL_CONFIRMED, PJSIPWrapper.getCallState(call));
        assertTrue(Phone.shown(calling, R.id.active_call_time));
        assertFalse(Phone.shown(calling, R.id.active_call_screenlock_incoming_call_operations));
        PJSIPWrapper.simulateRemoteHangup(call);
        Host.settle();
        assertTrue(calling.isFinishing());

        calling = ring();
        drag(calling, R.id.call_operation_reject);
        assertEquals(0, PJSIPWrapper.getCalls().length);
        assertTrue(calling.isFinishing());

        calling = ring();
        PJSIPWrapper.simulateRemoteHangup(PJSIPWrapper.getCalls()[0]);
        Host.settle();
        assertTrue(calling.isFinishing());
    }
}
