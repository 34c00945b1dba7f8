package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.galravia.sip2.dialer.DialerActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * Each call builds a fresh screen outside RunApp, so the activity it starts stays on its
     * shadow for the caller to check.
     */
    private SipLoginScreen login(String user, String password) {
        SipLoginScreen screen = Robolectric.buildActivity(SipLoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText(user);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_button_continue).performClick();
        Host.settle();
        return screen;
    }

    @Test
    public void rightPasswordRegistersAndOpensTheDialer() {
        SipLoginScreen screen = login(Host.USER, Host.PASSWORD);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(VippieApplication.getSettingsManager().isLoginRequired());
        assertEquals(Host.USER, VippieApplication.getSettings().getSipSettings().getEntry("settings_key_user_name").getValue());
        assertEquals(1, PJSIPWrapper.getAccounts().length);
    }

    @Test
    public void emptyFieldsSendNothingAndRefusedLoginsShowTheirError() {
        // A blank password counts as empty: nothing reaches the registrar and no dialog shows.
        SipLoginScreen screen = login(Host.USER, " ");
        assertEquals(0, PJSIPWrapper.getAccounts().length);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        screen = login(Host.USER, "wrong");
        assertShows(screen, R.string.regstate_authentification_error);
        assertEquals(0, PJSIPWrapper.getAccounts().length);
        assertFalse(VippieApplication.getSipManager().isInitialized());
        assertTrue(VippieApplication.getSettingsManager().isLoginRequired());

        // With the registrar's account gone, the right password gets no answer. That must show the
        // server error, not the password error.
        PJSIPWrapper.resetNetwork();
        screen = login(Host.USER, Host.PASSWORD);
        assertShows(screen, R.string.regstate_authentification_server_error);
        assertFalse(VippieApplication.getSipManager().isInitialized());
        assertTrue(VippieApplication.getSettingsManager().isLoginRequired());
    }

    /**
     * A refusal shows the given message in a dialog, keeps the login screen open and starts no
     * next screen.
     */
    private static void assertShows(SipLoginScreen screen, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(message), shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
