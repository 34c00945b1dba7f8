/*
 * A settings screen, built in code, that shows and edits the device audio configuration returned
 * by AudioDeviceTable.getConfig(). onCreate builds one category holding list choices for audio
 * mode, OpenSL, audio source and record channel, a nested screen of hack checkboxes, and an audio
 * focus checkbox. Each control starts from the config's current value. Its change listener parses
 * the new value and writes it straight back into that config object. The shared-preference
 * callback does nothing.
 */
package com.jalvatra.media.audio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class AudioConfigurationSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildScreen();
	}
	
    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences,
                                           String key ) {
		
	}

    /**
     * The category is added to the root screen before it gets any children, so it is already
     * attached to the preference manager when they are added. Items appear in the order they are
     * added.
     */
    private void buildScreen() {
		PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(rootScreen);
		PreferenceCategory deviceConfiguration = new PreferenceCategory(this);
		deviceConfiguration.setKey("key_device_audio_configuration");
		deviceConfiguration.setTitle("Device Audio Configuration");
		rootScreen.addPreference(deviceConfiguration);
		deviceConfiguration.addPreference(createAudioModePreference());
		deviceConfiguration.addPreference(createOpenSlPreference());
		deviceConfiguration.addPreference(createHacksScreen());
		deviceConfiguration.addPreference(createAudioSourcePreference());
		deviceConfiguration.addPreference(createRecChannelPreference());
		deviceConfiguration.addPreference(createAudioFocusPreference());
	}

	private ListPreference createAudioModePreference() {
		String[] labels = {"Auto",  "MODE_IN_CALL", "MODE_NORMAL",};
		// Labels and values pair by index: "-1" is Auto, "2" is MODE_IN_CALL and "0" is
		// MODE_NORMAL, matching AudioManager's mode numbers.
		String[] values = {String.valueOf(-1), String.valueOf(2), String.valueOf(0)};
		ListPreference audioModesPreference = new ListPreference(this);
		audioModesPreference.setKey("key_audio_modes");
		audioModesPreference.setTitle("Audio mode");
		audioModesPreference.setEntries(labels);
		audioModesPreference.setEntryValues(values);
		AudioConfig deviceConfig = AudioDeviceTable.getConfig();
		// Preselects the entry whose value equals the config's current mode; a mode that is not in
		// the list leaves no entry marked.
		audioModesPreference.setValue(String.valueOf(deviceConfig.getAudioMode()));
		audioModesPreference.setOnPreferenceChangeListener(new AudioModeListener(this));
		return audioModesPreference;
	}

	private Preference createOpenSlPreference() {
		String[] labels = {"Use if available",  "Force use", "Dont use",};
		// By index, "1" means use if available, "2" means force use and "0" means don't use;
		// OpenSLListener stores the choice with setOpenSlMode.
		String[] values = {String.valueOf(1), String.valueOf(2), String.valueOf(0)};
		ListPreference audioModesPreference = new ListPreference(this);
		audioModesPreference.setKey("key_opensl");
		audioModesPreference.setTitle("OpenSL");
		audioModesPreference.setEntries(labels);
		audioModesPreference.setEntryValues(values);
		AudioConfig deviceConfig = AudioDeviceTable.getConfig();
		audioModesPreference.setValue(String.valueOf(deviceConfig.getOpenSlMode()));
		audioModesPreference.setOnPreferenceChangeListener(new OpenSLListener(this));
		return audioModesPreference;
	}

	private Preference createHacksScreen() {
		String[] labels = {"HACK_SGS",  "HACK_TONE", "HACK_SPEAKER",};
		// Flag values 1, 2 and 4 are separate powers of two, one per checkbox, so each box toggles
		// its own flag.
		String[] values = {String.valueOf(1), String.valueOf(2), String.valueOf(4)};
		PreferenceScreen hacksScreen = getPreferenceManager().createPreferenceScreen(this);
		hacksScreen.setKey("key_hacks_screen");
		hacksScreen.setTitle("Hacks");
		// Walks labels and values in parallel, so both arrays must keep the same length and order.
		for( int i = 0; i < labels.length; i ++ ) {
			String label = labels[i];
			String value = values[i];
			CheckBoxPreference checkBox = new CheckBoxPreference(this);
			checkBox.setTitle(label);
			// the summary holds the hack flag value read back by the listener
			checkBox.setSummary(value);
			// For example, value "2" starts HACK_TONE checked when the config's hasHack(2) is
			// true.
			checkBox.setChecked( AudioDeviceTable.getConfig().hasHack(Integer.parseInt(value)) );
			// Each checkbox gets its own HacksListener, which reads the flag back from the
			// summary.
			checkBox.setOnPreferenceChangeListener(new HacksListener(this));
			hacksScreen.addPreference(checkBox);
		}
		return hacksScreen;
	}
	
	private Preference createAudioSourcePreference() {
		String[] labels = {"Auto",  "MIC"};
		// "-1" is Auto and "0" is MIC; AudioSourceListener stores the choice as the config's
		// fallback mode.
		String[] values = {String.valueOf(-1), String.valueOf(0)};
		ListPreference audioModesPreference = new ListPreference(this);
		audioModesPreference.setKey("key_audio_source");
		audioModesPreference.setTitle("Audio source");
		audioModesPreference.setEntries(labels);
		audioModesPreference.setEntryValues(values);
		AudioConfig deviceConfig = AudioDeviceTable.getConfig();
		audioModesPreference.setValue(String.valueOf(deviceConfig.getFallbackMode()));
		audioModesPreference.setOnPreferenceChangeListener(new AudioSourceListener(this));
		return audioModesPreference;
	}

	private Preference createRecChannelPreference() {
		String[] labels = {"Default",  "MONO"};
		// "0" is the default and "1" is mono; RecChannelListener stores the choice as the config's
		// stream mode.
		String[] values = {String.valueOf(0), String.valueOf(1)};
		ListPreference audioModesPreference = new ListPreference(this);
		audioModesPreference.setKey("key_rec_channel");
		audioModesPreference.setTitle("Rec channel");
		audioModesPreference.setEntries(labels);
		audioModesPreference.setEntryValues(values);
		AudioConfig deviceConfig = AudioDeviceTable.getConfig();
		audioModesPreference.setValue(String.valueOf(deviceConfig.getStreamMode()));
		audioModesPreference.setOnPreferenceChangeListener(new RecChannelListener(this));
		return audioModesPreference;
	}

	private Preference createAudioFocusPreference() {
		CheckBoxPreference checkBox = new CheckBoxPreference(this);
		checkBox.setKey("key_audio_focus");
		checkBox.setTitle("Audio focus");
		// Starts from the config's focus flag; AudioFocusPreferenceListener writes changes back
		// with setAudioFocus.
		checkBox.setChecked(AudioDeviceTable.getConfig().isAudioFocus());
		checkBox.setOnPreferenceChangeListener(new AudioFocusPreferenceListener(this));
		return checkBox;
	}

	
}
