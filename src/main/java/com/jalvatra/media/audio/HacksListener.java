/*
 * Adds or removes one hack flag in the device config when its checkbox changes, and returns true
 * so the box keeps its state.
 */
package com.jalvatra.media.audio;

import android.preference.Preference;

class HacksListener implements Preference.OnPreferenceChangeListener {

	final AudioConfigurationSettings settings;

	HacksListener(AudioConfigurationSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean checked = (Boolean) newValue;
		// The flag is taken from the summary text; for example, "4" gives HACK_SPEAKER. A summary
		// that is not a number makes parseInt throw.
		String hack = preference.getSummary().toString();
		if( checked == true ) {
			AudioDeviceTable.getConfig().addHacks(Integer.parseInt(hack));
		}
		else {
			AudioDeviceTable.getConfig().removeHacks(Integer.parseInt(hack));
		}
		return true;
	}
}
