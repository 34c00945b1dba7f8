package com.galravia.sip2.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.CpimMessageBuilder;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipUri;

@RunWith(RobolectricTestRunner.class)
public class SipRulesTest {

    @Test
    public void cpimMessageIsBuiltAndItsTextUnwrappedOnReceipt() {
        // MessagesActivity, message format 1: recipient in the own domain, sender from the registration.
        String text = "Hello Bob\r\n\r\nsecond paragraph";
        // Date(0) is the epoch, so the DateTime header is fixed at 1970-01-01T00:00:00Z. The
        // non-default sender port 5070 is kept in the From header.
        SipMessage sent = new CpimMessageBuilder().build(SipUri.parse("sip:bob@pbx.example"),
                new SipUri("alice", "pbx.example", 5070, ""), new Date(0), text);
        assertEquals("message/cpim", sent.getContentType());
        // The expected layout is message headers, a blank line, content headers, a blank line,
        // then the text. The text has its own blank line, so on receipt everything after the
        // content headers must be kept.
        assertEquals("From: <sip:alice@pbx.example:5070>\r\nTo: <sip:bob@pbx.example>\r\n"
                + "DateTime: 1970-01-01T00:00:00Z\r\n\r\nContent-Type: text/plain;charset=UTF-8\r\n\r\n" + text,
                sent.getBody());

        SipManager.getInstance().onMessageReceived("sip:alice@pbx.example", "message/cpim", sent.getBody());
        // The stored message is found by the sender's user name, and the newest one is last.
        Vector messages = VippieApplication.getMessagesStore().getMessagesByAddress(0, "alice");
        assertEquals(text, ((TextMessage) messages.lastElement()).getBody());
    }

    /**
     * Puts the flag and the new/old counts in one string so one assertion can check all three.
     */
    static final class MwiProbe extends MwiManager {
        MwiProbe(Context context) {
            super(context);
        }

        String counts() {
            return messagesWaiting + " " + newMessages + "/" + oldMessages;
        }
    }

    private static void mwi(String body) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.galravia.sip2.MWI").putExtra("EXTRA_MESSAGE_BODY", body));
        // Runs the receiver before the test reads the counts. Without this idle the counts stay
        // unchanged.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mwiNotifyBodySetsTheVoiceMailCounts() {
        MwiProbe mwi = new MwiProbe(RuntimeEnvironment.getApplication());
        mwi.initialize(null);
        // The parenthesised part does not change the counts: "2/8 (0/2)" gives 2 new and 8 old.
        mwi("Messages-Waiting: yes\r\nVoice-Message: 2/8 (0/2)\r\n");
        assertEquals("true 2/8", mwi.counts());

        // A later notify replaces all three values instead of adding to them.
        mwi("Messages-Waiting: no\r\nVoice-Message: 0/10\r\n");
        assertEquals("false 0/10", mwi.counts());
        mwi.release();
    }

    private static void state(SipCall call, int pjsipState, int status) {
        new CallStateHandler(null, pjsipState, status, "").handle(call);
    }

    @Test
    public void engineCallAndMediaStatesMapToTheCallStates() {
        SipCall out = new SipCall(1, SipUri.parse("sip:bob@pbx.example"), false, false);
        state(out, PJSIPWrapper.CALL_CALLING, 0);
        assertEquals(SipCall.STATE_CALLING, out.getState());
        // An outgoing call in the early state with 180 becomes ringing. An incoming call in the
        // same state stays incoming.
        state(out, PJSIPWrapper.CALL_EARLY, 180);
        assertEquals(SipCall.STATE_RINGING, out.getState());
        state(out, PJSIPWrapper.CALL_CONFIRMED, 200);
        assertTrue(out.isActive());
        assertTrue(out.getStartTime() > 0);

        new AudioMediaStateHandler(null, PJSIPWrapper.MEDIA_LOCAL_HOLD).handle(out);
        assertTrue(out.isOnHold());
        // Remote hold clears the local hold flag, and MEDIA_ACTIVE clears both flags.
        new AudioMediaStateHandler(null, PJSIPWrapper.MEDIA_REMOTE_HOLD).handle(out);
        assertFalse(out.isOnHold());
        assertTrue(out.isRemoteOnHold());
        new AudioMediaStateHandler(null, PJSIPWrapper.MEDIA_ACTIVE).handle(out);
        assertFalse(out.isOnHold() || out.isRemoteOnHold());

        state(out, PJSIPWrapper.CALL_DISCONNECTED, 200);
        assertTrue(out.isEnded());
        // A 200 on disconnect counts as no error. A 486 is kept as the error code, and the start
        // time stays 0 because the call never connected.
        assertEquals(0, out.getErrorCode());

        SipCall busy = new SipCall(2, SipUri.parse("sip:carol@pbx.example"), false, false);
        state(busy, PJSIPWrapper.CALL_CALLING, 0);
        state(busy, PJSIPWrapper.CALL_DISCONNECTED, 486);
        assertEquals(486, busy.getErrorCode());
        assertEquals(0, busy.getStartTime());

        SipCall in = new SipCall(3, SipUri.parse("sip:dan@pbx.example"), true, false);
        assertTrue(in.isIncoming());
        state(in, PJSIPWrapper.CALL_EARLY, 180);
        assertEquals(SipCall.STATE_INCOMING, in.getState());
        // For an incoming call, CONNECTING already counts as active.
        state(in, PJSIPWrapper.CALL_CONNECTING, 200);
        assertEquals(SipCall.STATE_ACTIVE, in.getState());
    }
}
