package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.settings.SettingsActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @SuppressWarnings("deprecation")
    private static DialogPreference open(PreferenceActivity settings, String key) {
        DialogPreference preference = (DialogPreference) settings.findPreference(key);
        preference.performClick(settings.getPreferenceScreen());
        return preference;
    }

    /** Taps the preference, types the text in its dialog and taps OK. */
    private static void type(PreferenceActivity settings, String key, String text) {
        EditTextPreference preference = (EditTextPreference) open(settings, key);
        preference.getEditText().setText(text);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle runs what OK posted before the next preference is touched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("deprecation")
    private static void visitSubscriptions(PreferenceActivity settings) {
        settings.findPreference("settings_screen_presence_subscriptions").performClick(settings.getPreferenceScreen());
        RunApp.back(RunApp.follow());
    }

    private static int account() {
        int[] accounts = PJSIPWrapper.getAccounts();
        return accounts[accounts.length - 1];
    }

    @Test
    @SuppressWarnings("deprecation")
    public void changedAccountIsStoredAndRegisteredAndPresenceIsPublished() {
        Host.install();
        PJSIPWrapper.addRegistrarAccount(Host.SERVER, "bob", "bobs-secret");
        RegistrationTest.loggedIn(Host.USER, Host.PASSWORD);
        DialerActivity dialer = RegistrationTest.startApp();

        shadowOf(dialer).clickMenuItem(R.id.menu_dialer_settings);
        SettingsActivity settings = (SettingsActivity) RunApp.follow();
        assertEquals(Host.USER, settings.findPreference("settings_key_user_name").getSummary());

        type(settings, "settings_key_user_name", "bob");
        type(settings, "settings_key_password", "bobs-secret");
        // a look at the subscriptions pauses the screen: the change is applied then, and not again at the next pause
        visitSubscriptions(settings);
        int registered = account();
        visitSubscriptions(settings);
        assertEquals(registered, account());
        // The check below requires leaving settings to put G729's priority back at 128.
        PJSIPWrapper.setCodecPriority("G729", 0, 0);
        dialer = (DialerActivity) RunApp.back(settings);
        // Reloading reads the stored values, which shows the name and password were committed.
        VippieApplication.reloadSettings();
        assertEquals("bob", VippieApplication.getSettings().getUsername());
        assertEquals("bobs-secret", VippieApplication.getSettings().getPassword());
        assertEquals("sip:bob@" + Host.SERVER, PJSIPWrapper.getAccountUri(account()));
        assertEquals(200, PJSIPWrapper.getRegistrationCode(account()));
        assertEquals(128, PJSIPWrapper.getCodecPriority("G729"));
        assertEquals("Registered", RegistrationTest.statusOf(dialer));

        shadowOf(dialer).clickMenuItem(R.id.menu_dialer_settings);
        settings = (SettingsActivity) RunApp.follow();
        assertEquals("bob", settings.findPreference("settings_key_user_name").getSummary());
        AlertDialog list = (AlertDialog) open(settings, "settings_key_sip_presence").getDialog();
        // Picks the third list item (index 2). The check at the end expects the engine to publish
        // 3.
        shadowOf(list).clickOnItem(2);
        list.dismiss(); // what the list's own delayed dismiss does
        shadowOf(Looper.getMainLooper()).idle();
        type(settings, "settings_key_sip_presence_status", "In a meeting");
        RunApp.back(settings);
        assertEquals(3, PJSIPWrapper.getPublishedPresence(account()));
    }
}
