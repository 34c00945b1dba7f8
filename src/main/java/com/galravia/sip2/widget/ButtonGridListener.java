package com.galravia.sip2.widget;

import android.view.View;

/**
 * Forwards clicks and long clicks to the grid; the views must be this package's Button.
 */
class ButtonGridListener implements View.OnClickListener, View.OnLongClickListener {
	final ButtonGridView grid;

	ButtonGridListener(ButtonGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onClick(View v) {
		grid.onButtonClick((Button) v);
	}

	@Override
	public boolean onLongClick(View v) {
		// The returned value tells the platform whether the long click was consumed.
		return grid.onButtonLongClick((Button) v);
	}
}
