package com.galravia.sip2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Arrow that points the way to drag the answer handle; it pulses while the
 * call is ringing.
 */
public class AnsweringArrow extends ImageView {

	public AnsweringArrow(Context context) {
		super(context);
	}

	public AnsweringArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startArrowAnimation() {
		// Fades from full to 20 % opacity in 600 ms and back, one pulse every 1.2 s, until
		// stopped.
		Animation pulse = new AlphaAnimation(1.0f, 0.2f);
		pulse.setDuration(600);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(Animation.INFINITE);
		startAnimation(pulse);
	}

	public void stopArrowAnimation() {
		// The alpha exists only in the animation, so clearing it restores full opacity.
		clearAnimation();
	}
}
