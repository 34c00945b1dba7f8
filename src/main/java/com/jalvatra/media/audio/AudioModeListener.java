/*
 * Parses the chosen audio mode string, for example "2", and stores it in the device config;
 * returning true lets the list keep the choice.
 */
package com.jalvatra.media.audio;

import android.preference.Preference;

class AudioModeListener implements Preference.OnPreferenceChangeListener {
	
	final AudioConfigurationSettings settings;

	AudioModeListener(AudioConfigurationSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int audioMode = Integer.parseInt((String) newValue);
		AudioDeviceTable.getConfig().setAudioMode(audioMode);
		return true;
	}
}
