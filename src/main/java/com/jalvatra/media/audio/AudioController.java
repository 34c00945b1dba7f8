/*
 * Drives the phone's audio setup for calls in answer to internal RINGING, IN_CALL and NORMAL
 * actions. start creates a single-thread executor, registers a receiver for the three actions
 * behind an internal permission, and starts the Bluetooth SCO manager; stop releases these in
 * turn. submitAction queues work on the executor, so actions run one at a time, in order, off the
 * caller's thread. dispatchAction acts on requestedAction. IN_CALL applies the device
 * configuration from AudioDeviceTable. RINGING turns on SCO when Bluetooth is supported and
 * enabled. NORMAL, or no action, turns SCO off.
 */
package com.jalvatra.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.DeviceInfo;
import com.jalvatra.media.audio.bluetooth.BluetoothScoManager;
import com.jalvatra.media.audio.bluetooth.ScoListener;
import com.jalvatra.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioController {

	private BluetoothScoManager bluetooth;
	private ExecutorService executor;
	private AudioManager audioManager;
	private Context context;

	/**
	 * Both are created with the controller and hold a reference back to it.
	 */
	private BroadcastReceiver receiver = new AudioActionReceiver(this);
	private ScoListener stateListener = new ScoStateListener(this);

	/**
	 * Read by dispatchAction; null is treated as NORMAL.
	 */
	String requestedAction;

	public AudioController(Context context) {
		this.context = context;
		this.bluetooth = new BluetoothScoManager(context);
		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Must run before submitAction is used. Until then executor is null, and a submit fails inside
	 * submitAction's try and is only logged.
	 */
	public void start() {
		Logger.debug("AudioController initializing...");
		executor = Executors.newSingleThreadExecutor();
		registerReceiver();
		bluetooth.start();
		bluetooth.setListener(stateListener);
		Logger.debug("AudioController initialized");
	}

	/**
	 * Clears the SCO listener, releases SCO, unregisters the receiver, then stops the executor.
	 * shutdownNow interrupts a running action and drops any queued ones. If start never ran, the
	 * error from the null executor is caught and logged.
	 */
	public void stop() {
		Logger.debug("AudioController releasing...");
		if( bluetooth != null ) {
			bluetooth.setListener(null);
			bluetooth.release();
		}
		unregisterReceiver();
		shutdownExecutor();
		Logger.debug("AudioController released");
	}

	private void shutdownExecutor() {
		try {
			executor.shutdownNow();
		} catch (Exception e) {
			Logger.error("AudioController release executor error: " + e);
		}		
	}

	/**
	 * Steps in order: mute the music stream, unmute the microphone, request focus if configured,
	 * set the audio mode (after an optional warm-up tone), then unmute the voice-call stream.
	 */
	private void applyConfiguration() {
    		AudioConfig config = AudioDeviceTable.getConfig();
    		Logger.info(String.format("AudioController device %s model: %s (%s)",
    				DeviceInfo.getManufacturer(), DeviceInfo.getModel(), DeviceInfo.getOsRelease()));
    		Logger.info("AudioController configuration " + config);
    		muteMusicStream(config);
    		setMicMute(config, false);
    		requestFocus(config);
    		applyAudioMode(config);
    		setVoiceStreamMute(config);
    }

	/**
	 * This method and both stream-mute helpers leave the AudioManager untouched when the config
	 * has hack flag 8.
	 */
	private void setMicMute(AudioConfig config, boolean mute) {
		if (!config.hasHack(8)) {
			audioManager.setMicrophoneMute(mute);
		}
	}

	private void setVoiceStreamMute(AudioConfig config) {
		if (!config.hasHack(8)) {
			audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
		}
	}

	private void requestFocus(AudioConfig config) {
		if (config.isAudioFocus()) {
			try {
				Logger.debug("AudioController requesting audio focus");
				// Passes a new callback on each request and only logs the result code; an
				// exception is logged and the setup carries on.
				int result = audioManager.requestAudioFocus(
						new AudioFocusCallback(this),
						AudioManager.STREAM_VOICE_CALL,
						AudioManager.AUDIOFOCUS_GAIN);
				Logger.debug("AudioController requested audio focus result: " + result);
			} catch (Exception e) {
				Logger.error("AudioController request audio focus error: " + e);
			}			
		}
	}
	
	/**
	 * The three checks are separate ifs, but one string can equal at most one of them, so exactly
	 * one branch runs for a known action and none runs for any other string.
	 */
	final void dispatchAction() {
		String action = requestedAction;
		if (action == null) {
		    action = "com.jalvatra.audio.NORMAL";
		}
		if( "com.jalvatra.audio.IN_CALL".equals(action) ) {
			applyConfiguration();
		}
		if( "com.jalvatra.audio.NORMAL".equals(action) ) {
			onNormalMode();
			stopBluetoothSco();
		}
		if( "com.jalvatra.audio.RINGING".equals(action) ) {
			onRinging();
		}
	}
	
	private void onNormalMode() {
		
	}

	private void onRinging() {
		checkBluetooth();
	}

	private void muteMusicStream(AudioConfig config) {
		if (!config.hasHack(8)) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}

	@SuppressWarnings("deprecation")
	private void applyAudioMode(AudioConfig config) {
		Logger.debug("AudioController set audio mode for configuration");
		playWarmupTone(config);
		// While a Bluetooth SCO link is connected, the mode is left as it is. Otherwise, for
		// example, resolved mode MODE_NORMAL with hack 1 sets MODE_IN_CALL first and then
		// MODE_NORMAL.
		if (!bluetooth.isConnected()) {
    			int mode = config.resolveAudioMode();
    			applyGalaxyHack(config);
    			setAudioManagerMode(mode);
		}
		else {
			Logger.debug("AudioController set audio mode for configuration skipped (bluetooth connected)");
		}
	}

	/**
	 * Calls resolveAudioMode again itself. With hack 1 set and a resolved mode other than
	 * MODE_IN_CALL, it switches to MODE_IN_CALL; applyAudioMode then sets the resolved mode right
	 * after.
	 */
	private void applyGalaxyHack(AudioConfig config) {
		int mode = config.resolveAudioMode();
		boolean isSgsHack = config.hasHack(1);
		if (mode != AudioManager.MODE_IN_CALL && isSgsHack) {
			Logger.info("AudioController applying galaxy hack");
			setAudioManagerMode(AudioManager.MODE_IN_CALL);
		} 
	}

	/**
	 * With hack 2, plays and at once stops a confirm tone on the voice-call stream at volume 1 (on
	 * ToneGenerator's 0 to 100 scale), then frees the generator before the mode change.
	 */
	private void playWarmupTone(AudioConfig config) {
		if (config.hasHack(2)) {
			ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_VOICE_CALL,
					1);
			tg.startTone(ToneGenerator.TONE_CDMA_CONFIRM);
			tg.stopTone();
			tg.release();
		}
	}

	/**
	 * A submit that fails, such as one made before start or after stop has shut the executor down,
	 * is only logged.
	 */
	void submitAction(String action) {
		try {
			executor.submit(new DelayedUpdate(this, action));
		} catch (Exception e) {
			Logger.error("AudioController submit action error: " + e);
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvatra.audio.RINGING");
		intentFilter.addAction("com.jalvatra.audio.IN_CALL");
		intentFilter.addAction("com.jalvatra.audio.NORMAL");
		try {
			// Only senders holding the internal permission can deliver these actions. A
			// registration failure is logged, not thrown.
			context.registerReceiver(receiver, intentFilter, "com.galravia.sip2.permission.INTERNAL", null);
		} catch (Exception e) {
			Logger.error("AudioController error registering broadcast receiver: " + e);
		}
	}

	private void unregisterReceiver() {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			Logger.error("AudioController error unregistering broadcast receiver: "
					+ e);
		}
	}
	
	public static void sendRingingBroadcast(Context context) {
		Intent intent = new Intent( "com.jalvatra.audio.RINGING" );
		sendBroadcast(context, intent);
	}

	public static void sendNormalBroadcast(Context context) {
		Intent intent = new Intent("com.jalvatra.audio.NORMAL");
		sendBroadcast(context, intent);
	}

	/**
	 * Errors while sending are logged and not passed to the caller.
	 */
	private static void sendBroadcast(Context context, Intent intent) {
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Logger.error(String.format("AudioController error sending broadcast:%s e:%s", intent.getAction(), e));
		}
	}
	
	final void onBluetoothConnected() {
		Logger.info("AudioController handle bluetooth connected");
	}
	
	@SuppressWarnings("deprecation")
    private void setAudioManagerMode(int mode) {
	    Logger.verbose("AudioManager setting audio manager mode: " + mode);
	    audioManager.setMode(mode);
	}

	/**
	 * Queues a null action on the executor.
	 */
	final void onBluetoothDisconnected() {
		Logger.error("AudioController handle bluetooth disconnected");
		submitAction(null);
	}

	/**
	 * Only turns SCO on; stopBluetoothSco turns it off on NORMAL.
	 */
	private void checkBluetooth() {
	    Logger.debug("Bluetooth checking...");
	    boolean supported = BluetoothScoManager.isBluetoothSupported();
	    boolean enabled = VippieApplication.getSettings().isBluetoothEnabled();
	    Logger.debug(String.format("Bluetooth supported:%b enabled:%b", supported, enabled));
	    if( supported && enabled) {
	        bluetooth.setScoEnabled(true);
	    }
	}
	
	/**
	 * Disables SCO only when a link is connected.
	 */
	private void stopBluetoothSco() {
		if( bluetooth.isConnected() ) {
			bluetooth.setScoEnabled(false);
		}
	}
}
