package com.galravia.sip2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Bar of buttons at the bottom of a screen. Its layout and buttons are given
 * by a {@link BottomBarEventHandler}, which also receives the clicks.
 */
public class BottomBar extends LinearLayout {
	private BottomBarEventHandler handler;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEventHandler(BottomBarEventHandler handler) {
		this.handler = handler;
		// Old buttons are removed first, so repeated calls do not stack layouts.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(handler.getBottomBarLayout(), this);

		BottomBarClickListener listener = new BottomBarClickListener(this);
		// Ids not present in the inflated layout are skipped. All buttons share one listener.
		for (int id : handler.getButtonIds()) {
			Button button = (Button) findViewById(id);
			if (button != null) {
				button.setOnClickListener(listener);
			}
		}
		// Called after the listeners are set, so the handler can still change the buttons.
		handler.setupBottomBar(this);
	}

	final void onButtonClicked(Button button) {
		if (handler != null) {
			handler.onButtonClicked(button);
		}
	}
}
