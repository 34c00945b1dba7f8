package com.galravia.sip2.dialer;

import android.view.View;

class NewCallingEndClickListener implements View.OnClickListener {
	final NewCallingActivity activity;

	NewCallingEndClickListener(NewCallingActivity offerCallActivity) {
		activity = offerCallActivity;
	}

	@Override
	public void onClick(View v) {
		activity.endCall();
		activity.dismissVideoOfferDialog();
	}
}
