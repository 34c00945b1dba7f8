/*
 * Parses the chosen record channel ("0" for default, "1" for mono) and stores it as the config's
 * stream mode; returning true keeps the choice.
 */
package com.jalvatra.media.audio;

import android.preference.Preference;

class RecChannelListener implements Preference.OnPreferenceChangeListener {

	final AudioConfigurationSettings settings;

	RecChannelListener(AudioConfigurationSettings settings) {
		this.settings = settings;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int recChannel = Integer.parseInt((String) newValue);
		AudioDeviceTable.getConfig().setStreamMode(recChannel);
		return true;
	}
}
