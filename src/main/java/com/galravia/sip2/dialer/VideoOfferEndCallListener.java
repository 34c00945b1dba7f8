/*
 * Click listener that ends the current call and then dismisses the video offer dialog, in that
 * order.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class VideoOfferEndCallListener implements View.OnClickListener {
	final NewCallingActivity activity;

	VideoOfferEndCallListener(NewCallingActivity offerCallActivity) {
		activity = offerCallActivity;
	}

	@Override
	public void onClick(View v) {
		activity.endCall();
		activity.dismissVideoOfferDialog();
	}
}
