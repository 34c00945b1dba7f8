/*
 * Snaps sensor degrees to 0, 90 or 270 and calls VideoView.setRotation only when that value
 * changes. Readings outside the bands, such as 40 or 180, keep the previous value, and negative
 * readings are ignored.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.view.OrientationEventListener;

class VideoViewOrientationListener extends OrientationEventListener {
	final VideoView videoView;

	VideoViewOrientationListener(VideoView videoView, Context context, int rate) {
		super(context, rate);
		this.videoView = videoView;
	}

	@Override
	public void onOrientationChanged(int orientationDegrees) {
		int newOrientation = videoView.orientation;
		if (orientationDegrees < 0)
			return; /* orientation not set */

		// Band examples: 350 or 10 give 0, 80 gives 90, and 270 gives 270.
		if ((orientationDegrees > 345) || (orientationDegrees < 15))
			newOrientation = 0;
		else if ((orientationDegrees > 75) && (orientationDegrees < 105))
			newOrientation = 90;
		else if ((orientationDegrees > 255) && (orientationDegrees < 285))
			newOrientation = 270;

		if (newOrientation != videoView.orientation) {
			videoView.orientation = newOrientation;
			videoView.setRotation(videoView.orientation);
		}
	}
}
