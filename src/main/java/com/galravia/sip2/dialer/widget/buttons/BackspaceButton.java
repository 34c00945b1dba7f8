/*
 * Dialpad key that edits the linked text view: releasing it removes the last character, and a long
 * press clears the whole text.
 */
package com.galravia.sip2.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class BackspaceButton extends TextInputButton {

	public BackspaceButton(Context context) {
		super(context);
	}

	public BackspaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BackspaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	public void onPressed() {
		super.onPressed();
	}

	@Override
	public void onReleased() {
		// Deleting on release rather than on press means a cancelled touch leaves the text
		// unchanged.
		super.onReleased();
		deleteLastChar();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	@Override
	public boolean onLongPressed() {
		super.onLongPressed();
		clearText();

		return true;
	}

}
