package com.galravia.sip2.widget;

/**
 * Describes a bottom bar: its layout, the ids of its buttons, setup once built, and the click
 * callback.
 */
public interface BottomBarEventHandler {
	int getBottomBarLayout();

	int[] getButtonIds();

	void setupBottomBar(BottomBar bottomBar);

	void onButtonClicked(Button button);
}
