/*
 * Shows the preference screens and turns edits into actions on the SIP stack. onCreate copies the
 * stored SIP settings into the default shared preferences, inflates the screens, removes entries
 * that are not offered and fills in summaries. Between onResume and onPause, each changed key can
 * set one of three flags. onPause copies the preferences back into the SettingsStore and saves it,
 * reinitialises the codecs, and then takes at most one action: restarting the SIP manager,
 * restarting the service to reregister, or publishing presence.
 */
package com.galravia.sip2.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.PresenceSubscriptions;
import com.galravia.sip2.settings.social.AccountsActivity;
import com.jalvatra.media.audio.bluetooth.BluetoothScoManager;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.util.Logger;

public class SettingsActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener, OnPreferenceClickListener {

	/**
	 * Set by keys that need the SIP manager stopped and started again; it wins over the other two
	 * flags in onPause.
	 */
	private boolean needsRestart;
	/**
	 * Set by account keys such as user name, password, server, port and display name. onPause acts
	 * on it only when no restart is pending.
	 */
	private boolean needsReregister;
	/**
	 * Set by the presence and presence status keys. onPause acts on it only when neither a restart
	 * nor a reregistration is pending, by publishing presence.
	 */
	private boolean needsPresenceUpdate;

	/**
	 * The SettingsStore is written into the default shared preferences before the layout is
	 * inflated, so the entries that addPreferencesFromResource creates start from the stored
	 * values. Pruning runs next, and then the STUN server entry's enabled state is set from the
	 * stored mode.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Save the settings first
		VippieApplication.getSettings().getSipSettings().savePreferences(PreferenceManager.getDefaultSharedPreferences(this));
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.settings);
		setupPreferences();
		updateStunServerEnabled();
		needsReregister = false;
		needsRestart = false;
	}

	/**
	 * Changes are tracked only while the activity is in the foreground; the listener registered
	 * here is removed at the end of onPause.
	 */
	@Override
	protected void onResume() {
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		// This is the reverse direction of onCreate: the screen's preferences are read into the
		// SettingsStore and saved before any restart or publish below runs.
		SettingsStore settings = VippieApplication.getSettings().getSipSettings();
		settings.loadPreferences(this.getPreferenceScreen().getSharedPreferences());
		settings.save();

		try {
			SipAccountManager sipManager = VippieApplication.getSipManager();
			try {
				// A codec failure is only logged, so the restart, reregistration or publish below
				// still runs.
				sipManager.getCodecManager().initCodecs();
			} catch (Exception e) {
				Logger.warn("SettingsActivity call initCodecs: " + e);
			}
			// Only one branch runs per pause. For example, editing both the password (reregister)
			// and the transport (restart) leads to stop() and start() alone, and the service
			// restart branch is skipped.
			if (needsRestart) {
				sipManager.stop();
				sipManager.start();
			} else if (needsReregister) {				

				Logger.info("SettingsActivity onPause() reregistering");

				// Reregistration restarts the application service and then network monitoring, not
				// the SIP manager itself.
				VippieApplication.restartService();  
			
				Logger.info("Register triggered by settings activity close");

				VippieApplication.startNetworkMonitoring();

			} else if (needsPresenceUpdate) {
				publishPresence();
			}
			// The flags are cleared after acting so the next pause does not repeat the work. If
			// anything above throws, the catch only logs it, the flags stay set, and the next
			// onPause acts on them again.
			needsRestart = needsReregister = needsPresenceUpdate = false;
			
		} catch (Exception e) {
			Logger.logException(e);
		}

		
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Each changed key is sorted into a flag. Flags are only ever set here, never cleared, so
	 * several edits add up until onPause. Keys not listed set nothing but still refresh the
	 * summaries. Changing the STUN mode also re-checks whether the STUN server entry is enabled.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (key.equals("settings_key_user_name") || key.equals("settings_key_password") || key.equals("settings_key_sip_server") || key.equals("settings_key_sip_port")
				|| key.equals("settings_key_display_name")) {
			needsReregister = true;
		} else if (key.equals("settings_key_outbound_proxy") 
				|| key.equals("settings_key_transport") 
				|| key.equals("settings_key_call_security_mode")) {
			needsRestart = true;
		} else if (key.equals("settings_key_stun_mode")) {
			updateStunServerEnabled();
			needsRestart = true;
		} else if (key.equals("settings_key_stun_server")
				|| key.equals("settings_key_enabled_ice")
				|| key.equals("settings_key_enabled_turn")
				|| key.equals("settings_key_turn_realm")
				|| key.equals("settings_key_turn_server")
				|| key.equals("settings_key_turn_username")
				) {
			needsRestart = true;
		} else if(key.equals("settings_key_sip_presence_publish_method")) {
			needsRestart = true;
		} else if (key.equals("settings_key_local_port")) {
			needsRestart = true;
		} else if (key.equals("settings_key_enabled_qos")) {
			needsRestart = true;
		} else if (key.equals("settings_key_video_bps")
				|| key.equals("settings_key_video_res")
				|| key.equals("settings_key_video_fps")) {
			needsRestart = true;
		} else if (key.equals("settings_key_sip_presence")
				|| key.equals("settings_key_sip_presence_status")) {
			needsPresenceUpdate = true;
		} else if (key.equals("settings_key_t1_timeout")) {
			needsRestart = true;
		}

		// Runs after every change, whichever branch was taken, so each shown value follows the
		// latest edit.
		updateSummaries();

	}

	/**
	 * Enables the STUN server entry only when the stored mode parses to 2. An empty or non-numeric
	 * value throws, is logged and leaves the mode at 0: for example '2' enables the entry and ''
	 * disables it. Nothing happens if the entry is not on the screen.
	 */
	private void updateStunServerEnabled() {
		Preference stunServerPreference = getPreferenceScreen().findPreference("settings_key_stun_server");
		if (stunServerPreference != null) {
			int stunMode = 0;
			try {
				stunMode = Integer.parseInt(getPreferenceScreen()
						.getSharedPreferences().getString("settings_key_stun_mode", ""));
			} catch (Exception e) {
				Logger.logException(e);
			}

			stunServerPreference.setEnabled(stunMode == 2);
		}
	}

	/**
	 * Removes entries not offered on this screen, points the XMPP and presence subscription
	 * screens at other activities, and then fills in summaries. Top-level keys go through
	 * removePreference, and keys inside a sub-screen go through removeNestedPreference with that
	 * sub-screen's key.
	 */
	@SuppressWarnings("deprecation")
	private void setupPreferences() {
		PreferenceScreen preferenceScreen = getPreferenceScreen();

		removePreference("settings_screen_video", preferenceScreen);

		// Remove ringtone selector
		removeNestedPreference("settings_sms_key_ringtone",
				"settings_screen_audio", preferenceScreen);

		// Disable definition of own sip server
		removeNestedPreference("settings_key_category_sip_server",
				"settings_screen_sip", preferenceScreen);
		// Disable advanced sip settings
		removeNestedPreference("settings_key_category_sip_advanced",
				"settings_screen_sip", preferenceScreen);

		removeNestedPreference("settings_key_category_sip_nat_traversal", "settings_screen_sip", preferenceScreen);

		if (!"".equals(""))
			removeNestedPreference("settings_key_user_name",
					"settings_screen_sip", preferenceScreen);

		removeNestedPreference("settings_key_display_name",
				"settings_screen_sip", preferenceScreen);

		removeNestedPreference("settings_key_auto_answer_audio",
				"settings_screen_sip", preferenceScreen);

		removeNestedPreference("settings_key_auto_answer_video", "settings_screen_sip", preferenceScreen);

		if (!"".equals("")) {
			removeNestedPreference("settings_key_password",
					"settings_screen_sip", preferenceScreen);
		}

		// Open the accounts screen from the xmpp screen
		PreferenceScreen xmppScreen = (PreferenceScreen) preferenceScreen.findPreference("settings_screen_xmpp");
		if (xmppScreen != null) {
			// With an intent set, tapping the XMPP entry starts AccountsActivity instead of
			// opening its nested screen.
			xmppScreen.setIntent(new Intent(this, AccountsActivity.class));
		}

		if (!BluetoothScoManager.isBluetoothSupported()) {
			removePreference("settings_key_bluetooth", preferenceScreen);
		}

		// Set callback on presence subscriptions
		PreferenceScreen subscriptionsScreen = (PreferenceScreen) preferenceScreen.findPreference("settings_screen_presence_subscriptions");
		if (subscriptionsScreen != null) {
			subscriptionsScreen.setOnPreferenceClickListener(this);
		}

		PreferenceScreen systemScreen = (PreferenceScreen) preferenceScreen.findPreference("settings_screen_system");

		if (systemScreen != null) {
			// Each call-through entry is looked up and removed on its own, so a missing one does
			// not stop the other from being removed.
			Preference callthruPreference = systemScreen.findPreference("settings_key_callthru_enabled");
			if(callthruPreference != null) {
				systemScreen.removePreference(callthruPreference);
			}

			callthruPreference = systemScreen.findPreference("settings_key_callthru_number");
			if(callthruPreference != null) {
				systemScreen.removePreference(callthruPreference);
			}
		}

		updateSummaries();
	}

	/**
	 * Text entries show their stored value, or their default summary resource when the value is
	 * null or empty. List entries show the label of the selected entry. For example, a stored SIP
	 * port of '5060' is shown as '5060', while an empty port shows the
	 * settings_key_sip_port_summary text.
	 */
	@SuppressWarnings("deprecation")
	private void updateSummaries() {
		PreferenceScreen preferenceScreen = getPreferenceScreen();

		// Set text summaries
		SharedPreferences sharedPreferences = preferenceScreen
				.getSharedPreferences();

		String userName = sharedPreferences.getString("settings_key_user_name",
				"");
		Preference userNamePreference = preferenceScreen
				.findPreference("settings_key_user_name");

		if (userNamePreference != null) {
			userNamePreference
					.setSummary(isEmpty(userName) ? getString(R.string.settings_key_user_name_summary)
							: userName);
		}
		String displayName = sharedPreferences.getString("settings_key_display_name", "");
		Preference displayNamePreference = preferenceScreen.findPreference("settings_key_display_name");

		if (displayNamePreference != null) {
			displayNamePreference.setSummary(isEmpty(displayName) ? getString(R.string.settings_key_display_name_summary) : displayName);
		}
		
		String server = sharedPreferences.getString("settings_key_sip_server",
				"");
		Preference serverPreference = preferenceScreen
				.findPreference("settings_key_sip_server");

		if (serverPreference != null) {
			serverPreference
					.setSummary(isEmpty(server) ? getString(R.string.settings_key_server_summary)
							: server);
		}

		String port = sharedPreferences.getString("settings_key_sip_port", "");
		Preference portPreference = preferenceScreen
				.findPreference("settings_key_sip_port");

		if (portPreference != null) {
			portPreference
					.setSummary(isEmpty(port) ? getString(R.string.settings_key_sip_port_summary)
							: port);
		}

		ListPreference stunModePreference = (ListPreference) preferenceScreen.findPreference("settings_key_stun_mode");
		if (stunModePreference != null) {
			// getEntry() gives the label that matches the stored value, not the raw value, and it
			// is null when no entry matches.
			stunModePreference.setSummary(stunModePreference.getEntry());
		}

		String stunServer = sharedPreferences.getString("settings_key_stun_server", "");
		Preference stunServerPreference = preferenceScreen.findPreference("settings_key_stun_server");

		if (stunServerPreference != null) {
			stunServerPreference.setSummary(isEmpty(stunServer) ? getString(R.string.settings_key_stun_server_summary) : stunServer);
		}

		String localPort = sharedPreferences.getString("settings_key_local_port", "");
		Preference localPortPreference = preferenceScreen.findPreference("settings_key_local_port");

		if (localPortPreference != null) {
			localPortPreference.setSummary(isEmpty(localPort) ? getString(R.string.settings_key_local_port_summary) : localPort);
		}

		String turnServer = sharedPreferences.getString("settings_key_turn_server", "");
		Preference turnServerPreference = preferenceScreen.findPreference("settings_key_turn_server");

		if (turnServerPreference != null) {
			turnServerPreference.setSummary(isEmpty(turnServer) ? getString(R.string.settings_key_turn_server_summary) : turnServer);
		}

		String turnRealm = sharedPreferences.getString("settings_key_turn_realm", "");
		Preference turnRealmPreference = preferenceScreen.findPreference("settings_key_turn_realm");

		if (turnRealmPreference != null) {
			turnRealmPreference.setSummary(isEmpty(turnRealm) ? getString(R.string.settings_key_turn_realm_summary) : turnRealm);
		}

		String turnUser = sharedPreferences.getString("settings_key_turn_username", "");
		Preference turnUserPreference = preferenceScreen.findPreference("settings_key_turn_username");

		if (turnUserPreference != null) {
			turnUserPreference.setSummary(isEmpty(turnUser) ? getString(R.string.settings_key_turn_user_summary) : turnUser);
		}
		
		String turnPass = sharedPreferences.getString("settings_key_turn_password", "");
		Preference turnPassPreference = preferenceScreen.findPreference("settings_key_turn_password");

		if (turnPassPreference != null) {
			turnPassPreference.setSummary(isEmpty(turnPass) ? getString(R.string.settings_key_turn_pass_summary) : turnPass);
		}


		ListPreference sipPresencePreference = (ListPreference) preferenceScreen.findPreference("settings_key_sip_presence");
		if(sipPresencePreference != null) {
			sipPresencePreference.setSummary(sipPresencePreference.getEntry());
		}

		String sipPresenceStatus = sharedPreferences.getString("settings_key_sip_presence_status", "");
		preferenceScreen.findPreference("settings_key_sip_presence_status").setSummary(isEmpty(sipPresenceStatus) ? getString(R.string.settings_key_sip_presence_status_summary) : sipPresenceStatus);
		
		ListPreference sipPresencePublish = (ListPreference) preferenceScreen.findPreference("settings_key_sip_presence_publish_method");
		if(sipPresencePublish != null) {
			sipPresencePublish.setSummary(sipPresencePublish.getEntry());
		}
		
		
		String voice = sharedPreferences.getString("settings_key_voice", "");
		Preference voicePreference = preferenceScreen.findPreference("settings_key_voice");
		if(voicePreference != null) {
			voicePreference.setSummary(isEmpty(voice) ? getString(R.string.settings_key_voice_summary) : voice);
		}

		ListPreference nativeCallMode = (ListPreference) preferenceScreen.findPreference("settings_key_native_call_mode");
		if(nativeCallMode != null) {
			nativeCallMode.setSummary(nativeCallMode.getEntry());
		}
	}

	/**
	 * Looks the key up anywhere under the root screen, then removes it from the sub-screen named
	 * by category. The category key must name a PreferenceScreen, or the cast throws
	 * ClassCastException. A null screen or a missing sub-screen leaves everything unchanged.
	 */
	private void removeNestedPreference(String key, String category, PreferenceScreen screen) {
		if (screen != null) {
			PreferenceScreen sipScreen = (PreferenceScreen) screen.findPreference(category);
			if (sipScreen != null) {
				Preference sipPreference = screen.findPreference(key);
				sipScreen.removePreference(sipPreference);
			}
		}
	}

	/**
	 * Removes the key's entry from screen itself; a null screen or an unknown key is ignored.
	 */
	private void removePreference(String key, PreferenceScreen screen) {
		if (screen != null) {
			Preference pref = screen.findPreference(key);

			if (pref != null)
				screen.removePreference(pref);
		}
	}

	/**
	 * Only null and the empty string count as empty, so a value such as ' ' is shown as the
	 * summary.
	 */
	private boolean isEmpty(String text) {
		return text == null || text.equals("");
	}

	
	
	/**
	 * Returning false leaves the click unhandled, so the preference framework's own click handling
	 * still runs after PresenceSubscriptions is started.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
	
		if("settings_screen_presence_subscriptions".equals(preference.getKey())) {
			this.startActivity(new Intent(this, PresenceSubscriptions.class));
		}
		
		return false;
	}

		/**
		 * Called from onPause after the preferences have been loaded into the SettingsStore and
		 * saved. It reads the presence value and status from the application settings and passes
		 * both to the SIP manager's presence publisher.
		 */
		private void publishPresence() {
		int presence = VippieApplication.getSettings().getSipPresence();
		String status = VippieApplication.getSettings().getSipPresenceStatus();
		
		SipAccountManager manager = VippieApplication.getSipManager();
		manager.getPresencePublisher().publish(presence, status);
		
	}

}
