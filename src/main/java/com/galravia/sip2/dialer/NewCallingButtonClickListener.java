package com.galravia.sip2.dialer;

import android.view.View;

class NewCallingButtonClickListener implements View.OnClickListener {
	final NewCallingActivity activity;

	NewCallingButtonClickListener(NewCallingActivity offerCallActivity) {
		activity = offerCallActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissVideoOfferDialog();
	}

}
