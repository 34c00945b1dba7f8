package com.jalvatra.media.audio;

import android.media.AudioManager;

import com.galravia.sip2.util.DeviceInfo;

import com.jalvatra.util.Logger;

import java.lang.reflect.Field;

/**
 * Per-device audio settings, built with chained setters. Only explicitly set values differ from
 * the field defaults.
 */
public class AudioConfig {
	
	private AudioProfile profile;
	
	/**
	 * Used as is; it is not checked against sampleRates.
	 */
	private int sampleRate = 16000;
	private static final int[] sampleRates = {48000, 44100, 32000, 22050, 16000, 11025, 8000};

	// -1: detect the mode
	private int audioMode = -1;
	/**
	 * 0 disables OpenSL, 1 uses it when the device supports it, 2 forces it. See
	 * shouldUseOpenSl().
	 */
	private int openSlMode = 1;
    private float micGain = 1.0f;
    /**
     * Bit flags tested with hasHack(). Bit value 4 starts set on Samsung or Nexus devices, so
     * removeHacks() can clear it per device.
     */
    private int hacks = DeviceInfo.isSamsungOrNexus() ? 4 : 0;
	
	// audio mode to fall back to, -1 when unused
	private int fallbackMode = -1;
	
	private int streamMode = 1;
	
	private int micSource = 1;
	
	private boolean audioFocus = false;
	
	public AudioConfig setOpenSlMode(int openSlMode) {
		this.openSlMode = openSlMode;
		return this;
	}
	
	public AudioConfig setAudioMode(int audioMode) {
		this.audioMode = audioMode;
		return this;
	}

	int getAudioMode() {
		return audioMode;
	}
	
	public AudioConfig setMicGain(float micGain) {
        this.micGain = micGain;
        return this;
    }

	/**
	 * ORs the bits into the current flags, so existing flags, including the device default, are
	 * kept.
	 */
	public AudioConfig addHacks(int hacks) {
		this.hacks |= hacks;
		return this;
	}

	/**
	 * Clears only the given bits. Bits that were not set are left unchanged.
	 */
	public AudioConfig removeHacks(int hacks) {
		this.hacks &= ~hacks;
		return this;
	}

	public AudioConfig setProfile(AudioProfile profile) {
		this.profile = profile;
		return this;
	}

	public AudioConfig setFallbackMode(int fallbackMode) {
		this.fallbackMode = fallbackMode;
		return this;
	}

	public AudioConfig setSampleRate(int rate) {
		this.sampleRate = rate;
		return this;
	}

	int getFallbackMode() {
		return fallbackMode;
	}

	/**
	 * Resolve the audio mode to use.
	 * @return the configured audio mode, or the detected one if none is configured explicitly
	 */
	public int resolveAudioMode() {
		// Only -1, MODE_NORMAL (0) and MODE_IN_CALL (2) are understood. Any other value, such as
		// 3, is replaced by detection just like -1.
		int mode;
		switch (audioMode) {
			case -1:
				mode = detectAudioMode();
				break;
			case AudioManager.MODE_NORMAL:
				mode = AudioManager.MODE_NORMAL;
				break;
			case AudioManager.MODE_IN_CALL:
				mode = AudioManager.MODE_IN_CALL;
				break;
			default:
				mode = detectAudioMode();
		}
		
		return mode;
	}

	/**
	 * Check if current device is capable to play sound with OpenSL.
	 * Does NOT check the configured OpenSL mode.
	 * @see shouldUseOpenSl()
	 * @return true if OpenSL API is supported by current device
	 */
	public boolean isOpenSlSupported() {	
		return (DeviceInfo.getSdkVersion() >= 9);
	}
	
	/**
	 * Does this device support and is configured to use OpenSL for recording and playback?
	 * @return true if OpenSL should be used
	 */
	public boolean shouldUseOpenSl() {	
		// Mode 2 applies even when isOpenSlSupported() is false. Mode 0, or any value other than 1
		// or 2, turns OpenSL off.
		return (openSlMode == 2) || (isOpenSlSupported() && openSlMode == 1);
	}
	
	int getOpenSlMode() {
		return openSlMode;
	}
	
	public boolean hasHack(int value) {
	    // Returns true if any of the given bits is set, so a combined mask matches when only one
	    // of its flags is present.
	    return ((hacks & value) > 0);
	}
	
	int getStreamMode() {
		return streamMode;
	}
	
	public AudioConfig setStreamMode(int streamMode) {
		this.streamMode = streamMode;
		return this;
	}


	public AudioConfig setAudioFocus(boolean audioFocus) {
	    this.audioFocus = audioFocus;
	    return this;
	}

	public boolean isAudioFocus() {
	    return audioFocus;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Detect the audio mode from the AudioManager constants available on this device.
	 * @return the detected mode, or a device dependent default if none could be read
	 */
	private int detectAudioMode() {
		
		int mode = 0;
		boolean has_mode = false;
		
		try {
			// Constants are read by reflection so the lookup still works where a field is absent.
			// A missing field throws and moves on to the next candidate.
			mode = readCommunicationMode();
			has_mode = true;
            Logger.debug("PJSIPAudio MODE_IN_COMMUNICATION present");
		}
		catch(Exception e) {
            Logger.warn("Error while obtaining MODE_IN_COMMUNICATION: "  + e);
		}
		
		if(!has_mode) {
			try {
				mode = readCallNetworkMode();
				has_mode = true;
                Logger.debug("PJSIPAudio MODE_IN_CALL_NETWORK present");
			}
			catch(Exception e) {
                Logger.warn("Error while obtaining MODE_IN_CALL_NETWORK: "  + e);
			}
		}
		
		// Samsung or Nexus devices get MODE_NORMAL without OpenSL. With OpenSL they fall through
		// and return the initial 0. Other devices get MODE_IN_CALL.
		if (!has_mode) {
			// no mode could be read, choose a default by device
			if (DeviceInfo.isSamsungOrNexus()) {
				if (!shouldUseOpenSl()) return AudioManager.MODE_NORMAL;
			} else {
				return AudioManager.MODE_IN_CALL;
			}
		}
		
		return mode;
	}
	
	private static int readCommunicationMode()
	{		
		try { 
			Field f = android.media.AudioManager.class.getDeclaredField("MODE_IN_COMMUNICATION");
			// A static field, so the object argument is ignored.
			return f.getInt(android.media.AudioManager.class);
		}
		catch(Exception e) {
            Logger.warn("PJSIPAudio MODE_IN_COMMUNICATION obtain error: " + e);
			// Wrapped so detectAudioMode() can treat every lookup failure with one catch.
			throw new RuntimeException(e);
		}
	}
	
	private static int readCallNetworkMode()
	{
		try {
			Field f = android.media.AudioManager.class.getDeclaredField("MODE_IN_CALL_NETWORK");
			return f.getInt(android.media.AudioManager.class);
		}
		catch(Exception e) {
            Logger.warn("PJSIPAudio MODE_IN_CALL_NETWORK obtain error: " + e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		// Calling resolveAudioMode() here can run mode detection and its logging.
		return String.format("audio_mode:%d open_sl_supported:%b open_sl:%d hacks:%d mic:%f",
				resolveAudioMode(), isOpenSlSupported(), openSlMode, hacks, micGain);
	}
	
	
}
