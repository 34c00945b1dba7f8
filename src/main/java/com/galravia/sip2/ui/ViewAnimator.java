package com.galravia.sip2.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows or hides a view with an animation.
 */
public class ViewAnimator {

	/**
	 * Runs the animation on the view. A view being shown becomes visible at
	 * once; a view being hidden gets the visibility when the animation ends.
	 */
	public static void animate(View view, int visibility, Animation animation) {
		if (visibility == View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else {
			// This replaces any listener already set on the animation.
			animation.setAnimationListener(new VisibilityAnimationListener(view, visibility));
		}
		view.startAnimation(animation);
	}
}
