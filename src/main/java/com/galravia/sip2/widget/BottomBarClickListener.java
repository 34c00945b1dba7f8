package com.galravia.sip2.widget;

import android.view.View;

/**
 * Forwards every click to the bar as a Button; attach it only to views of this package's Button,
 * or the cast throws.
 */
class BottomBarClickListener implements View.OnClickListener {
	final BottomBar bar;

	BottomBarClickListener(BottomBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.onButtonClicked((Button) v);
	}
}
