/*
 * Receives focus changes for the request AudioController makes and only logs the change code,
 * taking no action on gain or loss.
 */
package com.jalvatra.media.audio;

import android.media.AudioManager;

import com.jalvatra.util.Logger;

class AudioFocusCallback implements AudioManager.OnAudioFocusChangeListener {
	
	final AudioController controller;

	AudioFocusCallback(AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void onAudioFocusChange( int focusChange ) {
		Logger.debug("AudioController onAudioFocusChange: " + focusChange);
	}

}
