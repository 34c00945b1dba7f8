/*
 * Keeps an in-memory table of Setting objects keyed by name and mirrors it to a private app file
 * of name=value lines, with shared preferences as a second store. The constructor first fills the
 * table with every known key and its default, then lays values read from the file over them. When
 * the file does not exist yet, it pulls values from the default shared preferences and writes the
 * file at once. Callers change entries through the typed setters, which accept a key only when its
 * registered type matches, and must call save or commit for the change to reach the file.
 * loadPreferences and savePreferences copy persistent entries to and from a SharedPreferences
 * instance.
 */
package com.galravia.sip2.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.account.SipTransport;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingsStore {

    private Context context = null;
    /**
     * Raw map from key string to Setting; registerDefaults fills it, and every lookup, setter,
     * load and save goes through this one table.
     */
    private Map settings;

    /**
     * Plain file name inside the app's private storage, handed to openFileInput and
     * openFileOutput, which reject names that contain a path separator.
     */
    private String fileName = null;

    // Setting types: 1 = string, 2 = boolean, 3 = int, 4 = long
    private static final void registerDefaults(Context context, Map map) {
        // Each map key is the same string the Setting carries as its name, and the loaders look
        // entries up by that name; map.put replaces an earlier entry, so a repeated key keeps only
        // the last registration.
        map.put("settings_key_user_name", new Setting("settings_key_user_name",
                1, ""));
        map.put("settings_key_password", new Setting("settings_key_password",
                1, ""));
        map.put("settings_key_display_name", new Setting(
                "settings_key_display_name", 1, ""));
        map.put("settings_key_sip_server", new Setting(
                "settings_key_sip_server", 1,
                "sip.voip-provider.example"));
        // Registered as type 1 with an int default, so the int constructor stores the string
        // "5060" and the entry is read and written as a string everywhere.
        map.put("settings_key_sip_port", new Setting("settings_key_sip_port",
                1, 5060));
        map.put("settings_key_sip_tunnel_port", new Setting(
                "settings_key_sip_tunnel_port", 1, 1305));
        map.put("settings_key_sip_tunnel_remote_port", new Setting(
                "settings_key_sip_tunnel_remote_port", 1, 6060));
        map.put("settings_key_sip_tunnel_local_id", new Setting(
                "settings_key_sip_tunnel_local_id", 1,
                "tunnel-host.example"));
        map.put("settings_key_sip_tunnel_remote_ip", new Setting(
                "settings_key_sip_tunnel_remote_ip", 1,
                "tunnel-host.example"));
        map.put("settings_key_tunnel_ids", new Setting("settings_key_tunnel_ids",
                1, ""));
        map.put("settings_key_tunnel_use_next", new Setting(
                "settings_key_tunnel_use_next", 2, false));
        // One of the two entries registered as type 3, together with the activation try count, so
        // only these accept setIntSetting and the int branch of loadPreferences.
        map.put("settings_key_tunnel_current", new Setting(
                "settings_key_tunnel_current", 3, 0));
        map.put("settings_key_complex_connection_info", new Setting(
                "settings_key_complex_connection_info", 1, ""));
        map.put("settings_key_vsl_last_successfull_con", new Setting(
                "settings_key_vsl_last_successfull_con", 1, ""));
        map.put("settings_key_sip_presence", new Setting(
                "settings_key_sip_presence", 1,
                2));
        map.put("settings_key_sip_presence_status", new Setting(
                "settings_key_sip_presence_status", 1, ""));
        map.put("settings_key_sip_presence_publish_method", new Setting(
                "settings_key_sip_presence_publish_method", 1,
                2));
        map.put("settings_key_auth_user_name", new Setting(
                "settings_key_auth_user_name", 1, ""));
        map.put("settings_key_outbound_proxy", new Setting(
                "settings_key_outbound_proxy", 1, ""));
        map.put("settings_key_outbound_proxy1", new Setting(
                "settings_key_outbound_proxy1", 1, ""));
        map.put("settings_key_outbound_proxy2", new Setting(
                "settings_key_outbound_proxy2", 1, ""));
        map.put("settings_key_outbound_proxy3", new Setting(
                "settings_key_outbound_proxy3", 1, ""));
        map.put("settings_key_stun_mode", new Setting(
                "settings_key_stun_mode", 1, 0));
        map.put("settings_key_stun_server", new Setting(
                "settings_key_stun_server", 1, ""));
        map.put("settings_key_local_port", new Setting(
                "settings_key_local_port", 1, ""));
        map.put("settings_key_enabled_qos", new Setting(
                "settings_key_enabled_qos", 2, false));
        map.put("settings_key_enabled_ice", new Setting(
                "settings_key_enabled_ice", 2, false));
        map.put("settings_key_enabled_turn", new Setting(
                "settings_key_enabled_turn", 2, false));
        map.put("settings_key_turn_server", new Setting(
                "settings_key_turn_server", 1, ""));
        map.put("settings_key_turn_realm", new Setting(
                "settings_key_turn_realm", 1, ""));
        map.put("settings_key_turn_username", new Setting(
                "settings_key_turn_username", 1, ""));
        map.put("settings_key_turn_password", new Setting(
                "settings_key_turn_password", 1, ""));
        map.put("settings_key_allow_contact_rewrite", new Setting(
                "settings_key_allow_contact_rewrite", 2,
                false));
        map.put("settings_key_allow_via_rewrite", new Setting(
                "settings_key_allow_via_rewrite", 2, false));
        map.put("settings_key_xmpp_user_name", new Setting(
                "settings_key_xmpp_user_name", 1, ""));
        map.put("settings_key_xmpp_password", new Setting(
                "settings_key_xmpp_password", 1, ""));
        map.put("settings_key_xmpp_server_list", new Setting(
                "settings_key_xmpp_server_list", 1,
                "gmail.com"));
        map.put("settings_key_xmpp_server", new Setting(
                "settings_key_xmpp_server", 1, ""));
        map.put("settings_key_xmpp_port", new Setting(
                "settings_key_xmpp_port", 1,
                5222));
        map.put("settings_key_xmpp_service", new Setting(
                "settings_key_xmpp_service", 1, ""));
        map.put("settings_key_xmpp_register_on_startup", new Setting(
                "settings_key_xmpp_register_on_startup", 2,
                true));
        map.put("settings_key_xmpp_presence", new Setting(
                "settings_key_xmpp_presence", 1,
                2));
        map.put("settings_key_xmpp_presence_status", new Setting(
                "settings_key_xmpp_presence_status", 1, ""));
        map.put("settings_key_default_call", new Setting(
                "settings_key_default_call", 1, 0));
        map.put("settings_key_video_front_camera", new Setting(
                "settings_key_video_front_camera", 2, true));
        map.put("settings_key_video_tablet_fix", new Setting(
                "settings_key_video_tablet_fix", 2, false));
        map.put("settings_key_video_preview_horizontal_flip_fix", new Setting(
                "settings_key_video_preview_horizontal_flip_fix", 2, false));
        map.put("settings_key_video_bps", new Setting(
                "settings_key_video_bps", 1, 96000));
        map.put("settings_key_video_res", new Setting(
                "settings_key_video_res", 1, 2));
        map.put("settings_key_video_fps", new Setting(
                "settings_key_video_fps", 1, 10));
        // Default comes from the system default ringtone URI and is null when RingtoneManager
        // reports none.
        map.put("settings_key_ringtone", new Setting(
                "settings_key_ringtone", 1, getDefaultRingtone(context)));
        map.put("settings_sms_key_ringtone", new Setting(
                "settings_sms_key_ringtone", 1, getDefaultSmsRingtone(context)));
        map.put("settings_key_keytones", new Setting(
                "settings_key_keytones", 2, true));
        map.put("settings_key_vibration", new Setting(
                "settings_key_vibration", 2, true));
        map.put("settings_key_bluetooth", new Setting(
                "settings_key_bluetooth", 2, false));
        map.put("settings_key_ec", new Setting("settings_key_ec",
                2, true));
        map.put("settings_key_voice", new Setting(
                "settings_key_voice", 1, ""));
        // defaultTransport is a static field, so it is already set when this static method runs
        // from the constructor, even though it is declared further down.
        map.put("settings_key_transport", new Setting(
                "settings_key_transport", 1, defaultTransport));
        map.put("settings_key_call_security_mode", new Setting(
                "settings_key_call_security_mode", 1, "0"));
        map.put("settings_key_message_type", new Setting(
                "settings_key_message_type", 1, 0));
        map.put("settings_key_native_call_mode", new Setting(
                "settings_key_native_call_mode", 1, 1));
        map.put("settings_key_service_auto_start", new Setting("settings_key_service_auto_start",
                2, true));
        map.put("settings_key_G729", new Setting("settings_key_G729",
                2, true));
        map.put("settings_key_G722_16000", new Setting(
                "settings_key_G722_16000", 2, true));
        map.put("settings_key_PCMU_8000", new Setting(
                "settings_key_PCMU_8000", 2, true));
        map.put("settings_key_PCMA_8000", new Setting(
                "settings_key_PCMA_8000", 2, true));
        map.put("settings_key_SILK_8000", new Setting(
                "settings_key_SILK_8000", 2, false));
        map.put("settings_key_SILK_12000", new Setting(
                "settings_key_SILK_12000", 2, false));
        map.put("settings_key_SILK_16000", new Setting(
                "settings_key_SILK_16000", 2, false));
        map.put("settings_key_SILK_24000", new Setting(
                "settings_key_SILK_24000", 2, false));
        map.put("settings_key_GSM_8000", new Setting(
                "settings_key_GSM_8000", 2, true));
        map.put("settings_key_AMR_8000_1", new Setting(
                "settings_key_AMR_8000_1", 2, false));
        map.put("settings_key_AMR_WB_16000_1", new Setting(
                "settings_key_AMR_WB_16000_1", 2, false));
        map.put("settings_key_speex_16000", new Setting(
                "settings_key_speex_16000", 2, false));
        map.put("settings_key_speex_8000", new Setting(
                "settings_key_speex_8000", 2, false));
        map.put("settings_key_ILBC_8000", new Setting(
                "settings_key_ILBC_8000", 2, false));
        map.put("settings_key_opus_48000", new Setting(
                "settings_key_opus_48000", 2, false));
        map.put("settings_key_ISAC_16000", new Setting(
                "settings_key_ISAC_16000", 2, false));
        map.put("settings_key_VP8_121", new Setting(
                "settings_key_VP8_121", 2, false));
        map.put("settings_key_H264_116", new Setting(
                "settings_key_H264_116", 2, false));
        map.put("settings_key_H264_117", new Setting(
                "settings_key_H264_117", 2, false));
        map.put("settings_key_H263_1998_115", new Setting(
                "settings_key_H263_1998_115", 2, false));
        map.put("settings_key_H263_34", new Setting(
                "settings_key_H263_34", 2, false));
        map.put("settings_key_activation_code", new Setting(
                "settings_key_activation_code", 1, ""));
        map.put("settings_key_sms_activation_code", new Setting(
                "settings_key_sms_activation_code", 1, ""));
        map.put("settings_key_sms_activation_code_is_read", new Setting(
                "settings_key_sms_activation_code_is_read", 2,
                true));
        map.put("settings_key_operator_code", new Setting(
                "settings_key_operator_code", 1, ""));
        // Kept as type 1 with default "0"; Setting.getLong can parse such a string, but the typed
        // setters accept it only through setStringSetting.
        map.put("settings_key_activation_timestamp", new Setting(
                "settings_key_activation_timestamp", 1, "0"));
        map.put("settings_key_activation_lock_timestamp", new Setting(
                "settings_key_activation_lock_timestamp", 1,
                "0"));
        map.put("settings_key_activation_try_count", new Setting(
                "settings_key_activation_try_count", 3, 0));
        map.put("settings_key_activation_prefix_url", new Setting(
                "settings_key_activation_prefix_url", 1, ""));
        map.put("settings_key_activation_prefix_url_backup", new Setting(
                "settings_key_activation_prefix_url_backup", 1,
                ""));
        map.put("settings_key_activation_valid_urls", new Setting(
                "settings_key_activation_valid_urls", 1, ""));
        map.put("settings_key_activation_fake_urls", new Setting(
                "settings_key_activation_fake_urls", 1, ""));
        map.put("settings_key_activation_valid_pool", new Setting(
                "settings_key_activation_valid_pool", 1, ""));
        map.put("settings_key_activation_fake_pool", new Setting(
                "settings_key_activation_fake_pool", 1, ""));
        map.put("settings_key_activation_new_alg", new Setting(
                "settings_key_activation_new_alg", 2, true));
        map.put("settings_key_dtmf_mode", new Setting(
                "settings_key_dtmf_mode", 1, 0));
        map.put("settings_key_native_calllog", new Setting(
                "settings_key_native_calllog", 2, true));
        // Non-persistent: loadPreferences and savePreferences skip it, but saveToFile still writes
        // it and loadFromFile still reads it back.
        map.put("settings_key_was_registered", new Setting(
                "settings_key_was_registered", 2, false, false));
        map.put("settings_key_first_run", new Setting(
                "settings_key_first_run", 2, true));
        map.put("settings_key_last_activated_username", new Setting(
                "settings_key_last_activated_username", 1, "settings_key_last_activated_username"));
        map.put("settings_key_advertisement_url", new Setting(
                "settings_key_advertisement_url", 1, ""));
        map.put("settings_key_balance_url", new Setting(
                "settings_key_balance_url", 1, "http://www.voip-provider.example/Home/get_balance.php?ID=@user@"));
        // Uses the four-argument string constructor to mark it non-persistent, so it stays out of
        // shared preferences like the entry above.
        map.put("settings_key_log_sender_email", new Setting(
                "settings_key_log_sender_email", 1, "", false));
        map.put("settings_key_callthru_enabled", new Setting(
                "settings_key_callthru_enabled", 2, true));
        map.put("settings_key_callthru_number", new Setting(
                "settings_key_callthru_number", 1, ""));
        map.put("settings_key_auto_answer_audio", new Setting(
                "settings_key_auto_answer_audio", 2, false));
        map.put("settings_key_auto_answer_video", new Setting(
                "settings_key_auto_answer_video", 2, false));
        map.put("settings_key_status_bar_custom_text", new Setting(
                "settings_key_status_bar_custom_text", 1, ""));
        map.put("settings_key_t1_timeout", new Setting(
                "settings_key_t1_timeout", 1, 500));
    }

    /**
     * The order matters: defaults must be registered before loadFromFile runs, because the loader
     * only updates keys already in the map; keys missing from the file keep their defaults.
     */
    public SettingsStore(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        settings = new HashMap();

        registerDefaults(context, settings);
        loadFromFile();
    }

    /**
     * Rewrites the whole file from the current table; nothing reaches disk until this or commit is
     * called.
     */
    public void save() {
        saveToFile();
    }

    /**
     * Same as save; it touches only the file, not shared preferences.
     */
    public void commit() {
        save();
    }

    /**
     * Returns the live Setting object, or null for an unknown key; calling its setters directly
     * skips the type check that the set*Setting methods apply.
     */
    public Setting getSetting(String key) {
        return (Setting) settings.get(key);
    }

    public Setting getEntry(String key) {
        return getSetting(key);
    }

    /**
     * Returns false and changes nothing when the key is unknown or not registered as type 1, for
     * example a boolean key such as settings_key_vibration.
     */
    public boolean setStringSetting(String key, String value) {
        Setting setting = (Setting) settings.get(key);
        if (setting != null && setting.getType() == 1) {
            setting.setValue(value);

            return true;
        } else
            return false;
    }

    /**
     * Accepts only type 2 keys; the boolean is stored as the string "true" or "false".
     */
    public boolean setBooleanSetting(String key, boolean value) {
        Setting setting = (Setting) settings.get(key);
        if (setting != null && setting.getType() == 2) {
            setting.setBooleanValue(value);

            return true;
        } else
            return false;
    }

    /**
     * Accepts only type 3 keys, so setIntSetting("settings_key_sip_port", 5060) returns false
     * because the port is type 1; that value has to go through setStringSetting as "5060".
     */
    public boolean setIntSetting(String key, int value) {
        Setting setting = (Setting) settings.get(key);
        if (setting != null && setting.getType() == 3) {
            setting.setIntValue(value);

            return true;
        } else
            return false;
    }

    /**
     * Plain alias of setIntSetting, with the same type 3 restriction.
     */
    public boolean setValue(String key, int value) {
        return setIntSetting(key, value);
    }

    /**
     * For each persistent entry, reads the preference of the same name and falls back to the
     * entry's default when it is absent; non-persistent entries keep their in-memory value.
     */
    public void loadPreferences(SharedPreferences preferences) {
        Collection collection = settings.values();
        Iterator itr = collection.iterator();

        while (itr.hasNext()) {
            Setting setting = (Setting) itr.next();
            String name = setting.getName();

            if (setting.isPersistent()) {
                switch (setting.getType()) {
                    case 1:
                        // A type 1 entry whose preference is absent receives its default string,
                        // for example "" or "sip.voip-provider.example".
                        setting.setValue(preferences.getString(name,
                                setting.getDefaultValue()));
                        break;

                    case 2:
                        setting.setBooleanValue(preferences.getBoolean(name,
                                setting.getDefaultBoolean()));
                        break;

                    // getDefaultInt parses the default string, so a type 3 default must be a
                    // decimal int such as "0"; types without a branch here keep their current
                    // value.
                    case 3:
                        setting.setIntValue(preferences.getInt(name,
                                setting.getDefaultInt()));
                        break;
                }
            }
        }
    }

    /**
     * Writes every persistent entry into one editor under its own name, choosing the put method by
     * type code; non-persistent entries are left out.
     */
    public void savePreferences(SharedPreferences preferences) {
        Collection collection = settings.values();
        Iterator itr = collection.iterator();
        SharedPreferences.Editor editor = preferences.edit();

        while (itr.hasNext()) {
            Setting setting = (Setting) itr.next();
            String name = setting.getName();

            if (setting.isPersistent()) {
                switch (setting.getType()) {
                    case 1:
                        editor.putString(name, setting.getValue());
                        break;

                    case 2:
                        // getBoolean parses the stored string, so any value other than "true" in
                        // some letter case is saved as false.
                        editor.putBoolean(name, setting.getBoolean());
                        break;

                    case 3:
                        // getInt parses the stored string and throws NumberFormatException when it
                        // is not a decimal int.
                        editor.putInt(name, setting.getInt());
                        break;

                    case 4:
                        editor.putLong(name, setting.getLong());
                        break;
                }
            }

        }

        // commit writes the batch to storage synchronously before returning.
        editor.commit();
    }

    /**
     * Reads name=value lines and applies each value to the matching entry; entries absent from the
     * file keep whatever value they already had.
     */
    private void loadFromFile() {
        DataInputStream input = null;

        try {
            input = new DataInputStream(new BufferedInputStream(
                    context.openFileInput(fileName)));

            String line;

            // DataInputStream.readLine turns each byte into one char and strips the line
            // terminator, which is why the value has to be re-decoded below.
            while ((line = input.readLine()) != null) {
                int position = line.indexOf('=');

                // A line without '=' or starting with '=' is skipped; the split is at the first
                // '=', so "a=b=c" gives name "a" and value "b=c".
                if (position > 0) {
                    String name = line.substring(0, position);
                    String value = line.substring(position + 1);
                    // ISO-8859-1 maps each char back to exactly the byte it came from, and the
                    // strict UTF-8 decoder rebuilds the text; on a CharacterCodingException the
                    // value stays as read, one char per byte.
                    try {
                        // written as UTF-8; an older file holds one byte per character
                        value = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(value.getBytes("ISO-8859-1"))).toString();
                    } catch (CharacterCodingException e) {
                    }
                    // Unknown names are logged and dropped, so they disappear from the file at the
                    // next save.
                    Setting setting = (Setting) settings.get(name);

                    if (setting != null)
                        setting.setValue(value);
                    else
                        Logger.warn("Unknow setting: " + name);
                }
            }
        } catch (FileNotFoundException fnfe) {
            // No settings file yet: take the values from the shared preferences and write the file
            Logger.info("Loading settings for shared preferences");
            // Reads the application's default preferences through VippieApplication's context, not
            // the context held by this store.
            loadPreferences(PreferenceManager.getDefaultSharedPreferences(VippieApplication.getAppContext()));
            // Writes the file right away, so the next construction reads the file instead of
            // falling back to preferences again.
            saveToFile();
        } catch (Exception e) {
            // Any other failure is logged; entries read before it keep their new values, and the
            // rest keep their defaults.
            Logger.error(e);
        } finally {
            if (input != null)
                try {
                    input.close();
                } catch (Exception ex) {
                    Logger.error(ex);
                }
        }
    }

    /**
     * Replaces the private file with one line per entry, including non-persistent ones; HashMap
     * iteration order is unspecified, so line order can differ between saves.
     */
    private void saveToFile() {
        DataOutputStream output = null;

        try {
            output = new DataOutputStream(new BufferedOutputStream(
                    context.openFileOutput(fileName, Context.MODE_PRIVATE)));
            Collection collection = settings.values();

            Iterator itr = collection.iterator();

            while (itr.hasNext()) {
                Setting setting = (Setting) itr.next();
                String lineValue = setting.getName() + "="
                        + setting.getValue() + "\n";

                // Encoded as UTF-8, which loadFromFile reverses with its ISO-8859-1 then UTF-8
                // step.
                output.write(lineValue.getBytes("UTF-8"));

            }
        } catch (Exception e) {
            // Errors are only logged, so callers of save get no signal that the write failed.
            Logger.error(e);
        } finally {
            if (output != null)
                try {
                    output.close();
                } catch (Exception ex) {
                    Logger.error(ex);
                }
        }
    }

    /**
     * Static initialization runs before any constructor, so registerDefaults can use this value as
     * the transport default.
     */
    public static final String defaultTransport = SipTransport.toSettingValue("UDP");

    /**
     * Returns the system default ringtone URI as a string, or null when none is set.
     */
    static String getDefaultRingtone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        return uri == null ? null : uri.toString();
    }

    /**
     * Same as getDefaultRingtone, but for the default notification sound, which serves as the SMS
     * ringtone default.
     */
    static String getDefaultSmsRingtone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return uri == null ? null : uri.toString();
    }
}
