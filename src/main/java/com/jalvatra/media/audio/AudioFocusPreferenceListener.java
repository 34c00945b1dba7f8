/*
 * Writes the audio focus checkbox's new state into the device config from AudioDeviceTable;
 * returning true lets the checkbox keep the new state.
 */
package com.jalvatra.media.audio;

import android.preference.Preference;

class AudioFocusPreferenceListener implements Preference.OnPreferenceChangeListener {

	final AudioConfigurationSettings settings;

	AudioFocusPreferenceListener(AudioConfigurationSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean checked = (Boolean) newValue;
		AudioDeviceTable.getConfig().setAudioFocus( checked );
		return true;
	}

	

}
