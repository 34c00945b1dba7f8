package com.galravia.sip2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.preference.PreferenceManager;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.account.SipTransport;

@RunWith(RobolectricTestRunner.class)
public class SettingsRoundTripTest {

    @Test
    public void valuesSurviveTheSettingsFileAndKeepTheirOwnKeys() {
        // Defaults, before anything is written.
        AppSettings fresh = VippieApplication.getSettings();
        assertEquals(5060, fresh.getSipPort());
        assertEquals("sip.voip-provider.example", fresh.getDefaultDomain());
        assertEquals("UDP", SipTransport.getName(fresh.getTransportMode()));
        assertEquals(0, fresh.getLocalSipPort());
        assertEquals(0, fresh.getMessageFormat());
        assertEquals(500, fresh.getT1Timeout());
        assertTrue(fresh.isSystemCallLogEnabled());
        assertTrue(fresh.isLoginRequired());

        // SettingsActivity: the preference screen writes the shared preferences; onPause copies them into the store.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("settings_key_user_name", "alice")
                .putString("settings_key_password", "hasło-€")
                .putString("settings_key_sip_server", "pbx.example")
                .putString("settings_key_sip_port", "5070")
                .putString("settings_key_transport", SipTransport.toSettingValue("TCP"))
                .putString("settings_key_message_type", "1")
                .putString("settings_key_stun_server", "stun.example")
                .putString("settings_key_turn_server", "turn.example")
                .putString("settings_key_turn_realm", "realm")
                .putString("settings_key_turn_password", "pw")
                .putBoolean("settings_key_enabled_ice", true)
                .putBoolean("settings_key_video_tablet_fix", false)
                .putBoolean("settings_key_native_calllog", false)
                .commit();
        SettingsStore store = fresh.getSipSettings();
        store.loadPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        store.save();
        // SerialInput counts its tries as an int setting; the login marks the account for re-registration.
        store.setValue("settings_key_activation_try_count", 3);
        // Saved again after the int is set, so the count reaches the file.
        store.save();
        // No save follows, so the value read back shows that this setter stores the flag by
        // itself.
        fresh.setReregisterRequired(true);

        // A fresh settings object, so every value below comes from the file, not from memory.
        VippieApplication.reloadSettings();
        AppSettings read = VippieApplication.getSettings();
        assertEquals("alice", read.getUsername());
        // The non-ASCII password checks that the file keeps characters outside ASCII.
        assertEquals("hasło-€", read.getPassword());
        assertEquals("pbx.example", read.getHost());
        assertEquals(5070, read.getSipPort());
        // The default domain is derived from host and port: pbx.example and 5070 give
        // pbx.example:5070.
        assertEquals("pbx.example:5070", read.getDefaultDomain());
        assertEquals("TCP", SipTransport.getName(read.getTransportMode()));
        assertEquals(1, read.getMessageFormat());
        assertEquals("stun.example", read.getStunServer());
        assertEquals("turn.example", read.getTurnServer());
        assertEquals("realm", read.getTurnRealm());
        assertEquals("pw", read.getTurnPassword());
        assertTrue(read.isIceEnabled());
        // The video tablet fix set to false reads back as isTablet false.
        assertFalse(read.isTablet());
        assertFalse(read.isSystemCallLogEnabled());
        assertEquals(3, read.getSipSettings().getEntry("settings_key_activation_try_count").getIntValue());
        assertTrue(read.isReregisterRequired());
    }
}
