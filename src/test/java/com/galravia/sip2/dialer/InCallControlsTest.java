package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.ViewGroup;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.messages.MessagesActivity;
import com.jalvatra.media.audio.backend.webrtc.AudioEngineWebRTC;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void activeCallIsMutedPutOnSpeakerHeldDialedAndSwitched() {
        Phone.call(Phone.loginAndOpenDialer(), "555");
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        int call = PJSIPWrapper.getCalls()[0];

        Phone.tap(calling, R.id.active_call_toggle_mic);
        assertTrue(AudioEngineWebRTC.getCallMuteStatus(call));
        // Each toggle's icon shows what the next tap does: muted shows the plain mic, speaker on
        // shows speaker_off, held shows hold_off.
        assertEquals(R.drawable.button_calling_toggle_mic, Phone.icon(calling, R.id.active_call_toggle_mic));
        Phone.tap(calling, R.id.active_call_toggle_mic);
        assertFalse(AudioEngineWebRTC.getCallMuteStatus(call));
        assertEquals(R.drawable.button_calling_toggle_mic_off, Phone.icon(calling, R.id.active_call_toggle_mic));

        Phone.tap(calling, R.id.active_call_toggle_speaker);
        assertTrue(AudioEngineWebRTC.getLoudspeakerStatus());
        assertEquals(R.drawable.button_calling_toggle_speaker_off, Phone.icon(calling, R.id.active_call_toggle_speaker));
        Phone.tap(calling, R.id.active_call_toggle_speaker);
        assertFalse(AudioEngineWebRTC.getLoudspeakerStatus());
        assertEquals(R.drawable.button_calling_toggle_speaker, Phone.icon(calling, R.id.active_call_toggle_speaker));

        Phone.tap(calling, R.id.active_call_toggle_hold);
        assertTrue(PJSIPWrapper.isCallOnHold(call));
        assertEquals(R.drawable.button_calling_toggle_hold_off, Phone.icon(calling, R.id.active_call_toggle_hold));
        Phone.tap(calling, R.id.active_call_toggle_hold);
        assertFalse(PJSIPWrapper.isCallOnHold(call));
        assertEquals(R.drawable.button_calling_toggle_hold, Phone.icon(calling, R.id.active_call_toggle_hold));

        // The dialpad is reached through the more menu; digits typed there go out as DTMF on this
        // call.
        Phone.more(calling, R.id.active_call_dialpad);
        assertTrue(Phone.shown(calling, R.id.calling_dialpad));
        Phone.dial(calling.findViewById(R.id.calling_dialpad), "12#");
        assertEquals("12#", PJSIPWrapper.getDtmfDigits(call));

        Phone.tap(calling, R.id.active_call_chat);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        // Only the start of the address is checked, so anything after the domain does not matter.
        assertTrue(chat.getStringExtra("EXTRA_ADDRESS").startsWith("555@" + Host.SERVER));

        // a second call comes in: the user picks it from the top list, answers it, then goes back to the first
        int second = PJSIPWrapper.simulateIncomingCall("sip:bob@" + Host.SERVER, false);
        Host.settle();
        ViewGroup top = (ViewGroup) calling.findViewById(R.id.top_calls_list);
        assertEquals(1, top.getChildCount());
        // Picking the ringing call from the top list holds the current one before it is answered.
        Phone.tap(top.getChildAt(0));
        assertTrue(PJSIPWrapper.isCallOnHold(call));
        Phone.operate(calling, R.id.call_operation_answer_audio);
        assertEquals(PJSIPWrapper.CALL_CONFIRMED, PJSIPWrapper.getCallState(second));
        assertEquals("bob@" + Host.SERVER, Phone.text(calling, R.id.active_call_uri));
        // After the answer the first call sits in the top list; tapping it resumes it and holds
        // Bob.
        Phone.tap(top.getChildAt(0));
        assertEquals("555@" + Host.SERVER, Phone.text(calling, R.id.active_call_uri));
        assertFalse(PJSIPWrapper.isCallOnHold(call));
        assertTrue(PJSIPWrapper.isCallOnHold(second));
    }
}
