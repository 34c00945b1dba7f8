/*
 * Stores the chosen audio source ("-1" or "0" in the settings list) as the device config's
 * fallback mode, and returns true so the list keeps the choice.
 */
package com.jalvatra.media.audio;

import android.preference.Preference;

class AudioSourceListener implements Preference.OnPreferenceChangeListener {

	final AudioConfigurationSettings settings;

	AudioSourceListener(AudioConfigurationSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int audioSource = Integer.parseInt((String) newValue);
		AudioDeviceTable.getConfig().setFallbackMode(audioSource);
		return true;
	}
}
