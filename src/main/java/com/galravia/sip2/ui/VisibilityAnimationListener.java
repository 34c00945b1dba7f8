package com.galravia.sip2.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the visibility only when the animation ends, so the view stays visible while it animates
 * out.
 */
class VisibilityAnimationListener implements Animation.AnimationListener {
	final View view;
	final int visibility;

	VisibilityAnimationListener(View view, int visibility) {
		this.view = view;
		this.visibility = visibility;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(visibility);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
