/*
 * Phone dialpad built on ButtonGridView. Twelve character buttons and a backspace write into a
 * shared number TextView. Each key press or number change is reported to a DialpadCallback with
 * the current text and a code: 0 for a key, 1 for backspace, 2 for setNumber. The keys switch
 * between a letter set and a digits-only set. Key sounds and vibration live in static
 * DialpadButton state that all dialpad buttons share.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.dialer.widget.buttons.BackspaceButton;
import com.galravia.sip2.dialer.widget.buttons.DialpadButton;
import com.galravia.sip2.widget.Button;
import com.galravia.sip2.widget.ButtonGridView;

public class Dialpad extends ButtonGridView {

	/**
	 * Order matters. Index j in characters and digitsOnlyCharacters belongs to buttonIds[j], and
	 * the backspace must stay last, because initViews and setCharacters find it by that position.
	 */
	private static final int[] buttonIds = { R.id.dialpad_btn_0,
			R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3,
			R.id.dialpad_btn_4, R.id.dialpad_btn_5, R.id.dialpad_btn_6,
			R.id.dialpad_btn_7, R.id.dialpad_btn_8, R.id.dialpad_btn_9,
			R.id.dialpad_btn_ast, R.id.dialpad_btn_hash,
			R.id.dialpad_btn_bckspace };

	/**
	 * Each row lists what one key can enter, starting with its digit or symbol. For example, row 2
	 * belongs to dialpad_btn_2.
	 */
	private static final String[][] characters = { { "0", "+", "-" },
			{ "1" }, { "2", "a", "b", "c" }, { "3", "d", "e", "f" },
			{ "4", "g", "h", "i" }, { "5", "j", "k", "l" },
			{ "6", "m", "n", "o" }, { "7", "p", "q", "r", "s" },
			{ "8", "t", "u", "v" }, { "9", "w", "x", "y", "z" }, { "*", "@" }, { "#", "_", ".", "," } };

	private static final String[][] digitsOnlyCharacters = { { "0" },
			{ "1" }, { "2" }, { "3" }, { "4" }, { "5" }, { "6" }, { "7" },
			{ "8" }, { "9" }, { "*" }, { "#" } };

	private SoundPool soundPool;

	private Button hideButton;
	
	private LinearLayout numberLine;

	private TextView numberView;

	DialpadCallback listener;

	private boolean onlyDigits;

	/* methods */

  public Dialpad(Context context) {
    super(context);
    initViews();
  }

	public Dialpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		onlyDigits = false;

		// These lookups need the layout to be present when the super constructor returns, and
		// hideButton and numberView must exist in it.
		numberView = (TextView) findViewById(R.id.dialpad_number);
    numberLine = (LinearLayout) findViewById(R.id.dialpad_number_line_view);
    hideButton = (Button) findViewById(R.id.hide_dialpad_button);
    hideButton.setOnClickListener(new DialpadHideClickListener(this));
		setCharacters(characters);

		// the last button is the backspace
		((BackspaceButton) getButton(buttonIds[buttonIds.length - 1]))
				.setTextView(numberView);
	}
	
	public void showHideButton(){
	  hideButton.setVisibility(View.VISIBLE);
	  // Showing the hide button takes the number line out of the layout.
	  numberLine.setVisibility(View.GONE);
	}

	private void setCharacters(String[][] characters) {
		// Using buttonIds.length - 1 skips the backspace: with 13 ids, j runs from 0 to 11,
		// matching the 12 character rows.
		for (int j = 0; j < buttonIds.length - 1; j++) {
			DialpadButton button = (DialpadButton) getButton(buttonIds[j]);
			button.setTextView(numberView);
			button.setCharacters(characters[j]);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialer_dialpad;
	}

	@Override
	protected int[] getButtonsIds() {
		return buttonIds;
	}

	@Override
	protected void onButtonClick(Button button) {
		super.onButtonClick(button);
		// Backspace is reported with code 1 and any other key with 0.
		int backSpace = 0;
		if (button.getId() == R.id.dialpad_btn_bckspace)
			backSpace = 1;
		if (listener != null)
			listener.onCharacter(numberView.getText().toString(), backSpace);
	}

	@Override
	protected boolean onButtonLongClick(Button button) {
		boolean result = super.onButtonLongClick(button);

		// A long press on 1 with the full character set calls onStart and consumes the event. In
		// digits-only mode it keeps the default result.
		if (button.getId() == R.id.dialpad_btn_1 && !onlyDigits) {
			if (listener != null) {
				listener.onStart();
				result = true;
			}
		}

		// the backspace held clears the number: the listener hears of it as of a deleted character
		if (button.getId() == R.id.dialpad_btn_bckspace && listener != null)
			listener.onCharacter(numberView.getText().toString(), 1);

		return result;
	}

  private void loadSounds() {
    if (soundPool == null) {
      Context context = getContext();
      // One pool serves up to 12 streams on the ring stream. Each key keeps the sound id that load
      // returns, and the pool is set statically so every button plays from it. Loading runs only
      // once until releaseSounds.
      soundPool = new SoundPool(12, AudioManager.STREAM_RING, 0);
      ((DialpadButton) getButton(R.id.dialpad_btn_0)).setSoundIndex(soundPool.load(
          context, R.raw.btn_0, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_1)).setSoundIndex(soundPool.load(
          context, R.raw.btn_1, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_2)).setSoundIndex(soundPool.load(
          context, R.raw.btn_2, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_3)).setSoundIndex(soundPool.load(
          context, R.raw.btn_3, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_4)).setSoundIndex(soundPool.load(
          context, R.raw.btn_4, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_5)).setSoundIndex(soundPool.load(
          context, R.raw.btn_5, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_6)).setSoundIndex(soundPool.load(
          context, R.raw.btn_6, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_7)).setSoundIndex(soundPool.load(
          context, R.raw.btn_7, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_8)).setSoundIndex(soundPool.load(
          context, R.raw.btn_8, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_9)).setSoundIndex(soundPool.load(
          context, R.raw.btn_9, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_ast)).setSoundIndex(soundPool.load(
          context, R.raw.btn_ast, 1));
      ((DialpadButton) getButton(R.id.dialpad_btn_hash)).setSoundIndex(soundPool
          .load(context, R.raw.btn_hash, 1));
      DialpadButton.setSoundPool(soundPool);
    }
  }

  private void releaseSounds() {
    if (soundPool != null) {
      // The static reference is cleared before release, so no button plays from a released pool.
      DialpadButton.setSoundPool(null);
      soundPool.release();
      soundPool = null; 
    }

  }

	public void setOnlyDigits(boolean onlyDigits) {
		this.onlyDigits = onlyDigits;
		// Switching rewrites only the key characters and leaves the number text as it is.
		setCharacters(onlyDigits ? digitsOnlyCharacters : characters);
	}

	public void setVibration(boolean vibration) {
		// The vibrator is static on DialpadButton, so this setting applies to all dialpad buttons,
		// not only to this dialpad's.
		if (vibration) {
			Vibrator vibrator = (Vibrator) getContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			DialpadButton.setVibrator(vibrator);
		} else {
			DialpadButton.setVibrator(null);
		}
	}

	public void setSounds(boolean sounds) {
		if (sounds) {
      loadSounds();
		} else {
      releaseSounds();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// No callbacks arrive after detach until setListener is called again.
		listener = null;
	}

	/* public access */

  public void setListener(DialpadCallback listener) {
		this.listener = listener;
	}

	/**
	 * Sets dialpad number
	 * 
	 * @param dialpadNumber
	 *            - if it is null than number is cleared
	 */
	public void setNumber(String dialpadNumber) {
		numberView.setText(dialpadNumber);
		// Code 2 tells the listener that the whole number was replaced.
		if (listener != null)
			listener.onCharacter(dialpadNumber, 2);
	}

	/**
	 * Gets dialpad number
	 * 
	 * @return actual dialpad number
	 */
	public String getNumber() {
		return numberView.getText().toString();
	}

	/**
	 * Clears dialpad number
	 */
	public void clearNumber() {
		// Unlike setNumber, clearing does not notify the listener.
		numberView.setText(null);
	}
}
