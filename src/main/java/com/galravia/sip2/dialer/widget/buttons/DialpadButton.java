/*
 * Dialpad key that types its first character on press and cycles through its other characters
 * while held. For a key with more than one character, pressing schedules message 1 after 600 ms,
 * and the handler replaces the last typed character with the next one and schedules again. Release
 * or cancel removes pending messages.
 */
package com.galravia.sip2.dialer.widget.buttons;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;

public class DialpadButton extends TextInputButton {
	/**
	 * Static, so one sound pool is shared by every dialpad button.
	 */
	private static SoundPool soundPool;

	private Handler handler = new DialpadButtonHandler(this);
	String[] characters;

	/**
	 * Position in characters of the character currently typed; it wraps to 0 after the last one,
	 * so {"2","a","b","c"} cycles 2, a, b, c, 2.
	 */
	int index;

	public DialpadButton(Context context) {
		super(context);
	}

	public DialpadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialpadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final void scheduleRepeat() {
		handler.sendEmptyMessageDelayed(1, 600);
	}

	public void setCharacters(String[] characters) {
		this.characters = characters;
	}

	@Override
	public void onPressed() {
		super.onPressed();

		index = 0;
		// characters must be set and non-empty before the first press.
		appendText(characters[index]);

		if (characters.length > 1) {
			scheduleRepeat();
		}
	}

	@Override
	public void onReleased() {
		super.onReleased();
		handler.removeMessages(1);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		handler.removeMessages(1);
	}

	@Override
	public boolean onLongPressed() {

		return super.onLongPressed();
	}

	@Override
	public SoundPool getSoundPool() {
		return soundPool;
	}

	public static void setSoundPool(SoundPool soundPool) {
		DialpadButton.soundPool = soundPool;
	}

}
