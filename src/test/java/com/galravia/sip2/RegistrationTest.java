package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.settings.SettingsActivity;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** The store as a login leaves it: the user's name and password, first run over. */
    static void loggedIn(String user, String password) {
        SettingsStore store = VippieApplication.getSettings().edit();
        store.getEntry("settings_key_user_name").setValue(user);
        store.getEntry("settings_key_password").setValue(password);
        store.getEntry("settings_key_first_run").setValue(false);
        store.commit();
    }

    static DialerActivity startApp() {
        return (DialerActivity) RunApp.launch(RunApp.launcher());
    }

    static String statusOf(DialerActivity dialer) {
        return ((TextView) dialer.findViewById(R.id.status_register)).getText().toString();
    }

    static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 carries the registration status. null means none is posted.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void everyStartRegistersTheStoredProfileRetriesAndOffersSettingsOnRefusal() {
        Host.install();
        loggedIn(Host.USER, Host.PASSWORD);
        // 408 is the SIP request timeout, so the first start fails as if the server had not
        // answered.
        PJSIPWrapper.setRegistrationResult(408, null);
        DialerActivity dialer = startApp();
        assertEquals("Not registered.", statusOf(dialer));
        assertEquals("Not registered.", notificationText());

        // the server answers again: the code's back-off registers after 5 seconds
        PJSIPWrapper.setRegistrationResult(0, null);
        // The main looper's clock moves 5 s, so the retry timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.settle();
        assertEquals("Registered", statusOf(dialer));
        assertEquals("Registered", notificationText());
        int[] accounts = PJSIPWrapper.getAccounts();
        assertEquals("sip:alice@" + Host.SERVER, PJSIPWrapper.getAccountUri(accounts[accounts.length - 1]));

        // the provider changed the password: the next start is refused and the error dialog offers Settings
        PJSIPWrapper.addRegistrarAccount(Host.SERVER, Host.USER, "changed");
        // Back closes the dialer before the next launch, so every start runs registration again.
        RunApp.back(dialer);
        dialer = startApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // it takes the change back: the next start registers and closes the dialog; a later refusal shows it again
        PJSIPWrapper.addRegistrarAccount(Host.SERVER, Host.USER, Host.PASSWORD);
        RunApp.back(dialer);
        dialer = startApp();
        assertEquals("Registered", statusOf(dialer));
        // The dialog from the refused start must be closed by the later successful registration.
        assertFalse(dialog.isShowing());
        PJSIPWrapper.addRegistrarAccount(Host.SERVER, Host.USER, "changed");
        RunApp.back(dialer);
        dialer = startApp();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialer.getString(R.string.regstate_authentification_error), shadowOf(dialog).getMessage().toString());
        // The positive button of the refusal dialog must open SettingsActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
