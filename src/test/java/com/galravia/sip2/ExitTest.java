package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.galravia.sip2.service.xmpp.core.XmppService;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Every stop must leave this state: XmppService is the next stopped service, the SIP manager
     * is neither initialized nor registered, the app is not running and status notification 1 is
     * gone.
     */
    private static void assertStopped() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(XmppService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(VippieApplication.getSipManager().isInitialized());
        assertFalse(VippieApplication.getSipManager().isRegistered());
        assertFalse(VippieApplication.isRunning());
        assertNull(RegistrationTest.notificationText());
    }

    @Test
    public void refusedLoginAndTheLoginScreensBackKeyStopSipXmppAndNotifications() {
        Host.install();
        SipLoginScreen login = (SipLoginScreen) RunApp.launch(RunApp.launcher());
        assertEquals(login, RunApp.logIn(login, Host.USER, "wrong"));
        assertStopped();

        login.alertDialog.dismiss();
        // Once the refusal dialog is dismissed, back opens nothing and finishes the login screen,
        // and the stopped state must still hold on this second path.
        assertNull(RunApp.back(login));
        assertTrue(login.isFinishing());
        assertStopped();
    }
}
