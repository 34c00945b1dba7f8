package com.galravia.sip2.dialer.widget.buttons;

import android.os.Handler;
import android.os.Message;

class DialpadButtonHandler extends Handler {
	final DialpadButton button;

	DialpadButtonHandler(DialpadButton button) {
		super();
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		// With {"a","b","c"}: the press types a, then b at 600 ms, c at 1200 ms, and a again at
		// 1800 ms as the index wraps.
		if (msg.what == 1) {
			/* replace the last typed character with the next one of the key */
			button.deleteLastChar();

			button.index++;
			if (button.index >= button.characters.length) {
				button.index = 0;
			}

			button.appendText(button.characters[button.index]);
			
			button.playSound();

			// Re-arms itself, so cycling continues until the message is removed.
			button.scheduleRepeat();
		}
	}
}
