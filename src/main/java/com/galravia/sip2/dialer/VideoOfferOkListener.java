/*
 * Click listener that only dismisses the video offer dialog, without ending the call.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class VideoOfferOkListener implements View.OnClickListener {
	final NewCallingActivity activity;

	VideoOfferOkListener(NewCallingActivity offerCallActivity) {
		activity = offerCallActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissVideoOfferDialog();
	}

}
