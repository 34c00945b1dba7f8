package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class VoicemailTest {
    private static final String MAILBOX = "sip:999@" + Host.SERVER;

    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * Exactly one call must go to the mailbox. The remote hangup lets the next trigger start with
     * no calls.
     */
    private static void assertCallsVoicemail() {
        int[] calls = PJSIPWrapper.getCalls();
        assertEquals(1, calls.length);
        assertEquals(MAILBOX, PJSIPWrapper.getCallRemoteUri(calls[0]));
        PJSIPWrapper.simulateRemoteHangup(calls[0]);
        Host.settle();
    }

    @Test
    public void longPressOneOrTheNewMessagesDialogCallsVoicemail() {
        DialerActivity dialer = Phone.loginAndOpenDialer();
        SettingsStore settings = VippieApplication.getSettings().getSipSettings();
        // The voicemail number both triggers dial. It is saved so that the dialer reads it from
        // the store.
        settings.getSetting("settings_key_voice").setValue("999");
        settings.save();

        // A long press on 1 dials the voicemail number set above.
        Phone.longPress(dialer.findViewById(R.id.dialpad_btn_1));
        assertCallsVoicemail();

        // A message-waiting notice for the first account makes the dialer show a dialog offering
        // to call voicemail.
        PJSIPWrapper.simulateMwi(PJSIPWrapper.getAccounts()[0], "Messages-Waiting: yes\r\nVoice-Message: 2/8 (0/2)\r\n");
        Host.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialer.getString(R.string.dialer_voice_messages), shadowOf(dialog).getMessage().toString());
        Phone.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertCallsVoicemail();
    }
}
