package com.galravia.sip2.widget;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Button that reports presses, releases and long presses to its subclasses,
 * and can play a click sound and vibrate when pressed.
 */
public class Button extends android.widget.Button {
	/**
	 * Shared by every Button; while null, presses do not vibrate.
	 */
	private static Vibrator vibrator;

	/**
	 * Sound id in the pool; 0 means no sound.
	 */
	private int soundIndex;

	public Button(Context context) {
		super(context);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void setVibrator(Vibrator vibrator) {
		Button.vibrator = vibrator;
	}

	public void setSoundIndex(int soundIndex) {
		this.soundIndex = soundIndex;
	}

	/**
	 * Null here, so a Button plays no sound unless a subclass returns a pool.
	 */
	public SoundPool getSoundPool() {
		return null;
	}

	public void playSound() {
		SoundPool soundPool = getSoundPool();
		// Plays once at full volume on both channels, no loop, normal rate.
		if (soundPool != null && soundIndex != 0) {
			soundPool.play(soundIndex, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	private void vibrate() {
		if (vibrator != null) {
			// Vibrates for 30 ms.
			vibrator.vibrate(30);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button gets no press hooks, but the event still goes to the base class.
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onPressed();
				break;
			case MotionEvent.ACTION_UP:
				onReleased();
				break;
			case MotionEvent.ACTION_CANCEL:
				onCancelled();
				break;
			}
		}
		// Always delegated, so the platform's click and long-click detection keeps working.
		return super.onTouchEvent(event);
	}

	public void onPressed() {
		playSound();
		vibrate();
	}

	public void onReleased() {
	}

	public void onCancelled() {
	}

	public boolean onLongPressed() {
		return false;
	}
}
