package com.galravia.sip2.dialer;

import android.view.View;

class CallbackSecondClickListener implements View.OnClickListener {
	final CallbackActivity activity;

	CallbackSecondClickListener(final CallbackActivity callbackActivity) {
		this.activity = callbackActivity;
	}
	@Override
	public void onClick(View v) {
		activity.onCallbackClick(2);
	}
}
