/*
 * Parses the chosen OpenSL option ("1", "2" or "0" in the settings list) and stores it as the
 * config's OpenSL mode; returning true keeps the choice.
 */
package com.jalvatra.media.audio;

import android.preference.Preference;

class OpenSLListener implements Preference.OnPreferenceChangeListener {

	final AudioConfigurationSettings settings;

	OpenSLListener(AudioConfigurationSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int openSlMode = Integer.parseInt((String) newValue);
		AudioDeviceTable.getConfig().setOpenSlMode(openSlMode);
		return true;
	}
}
