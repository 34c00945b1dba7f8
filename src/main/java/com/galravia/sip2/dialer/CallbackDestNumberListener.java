/*
 * Click listener that asks CallbackActivity to pick a contact number with selector 2, where
 * CallbackSourceNumberListener uses 1.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class CallbackDestNumberListener implements View.OnClickListener {
	final CallbackActivity activity;

	CallbackDestNumberListener(final CallbackActivity callbackActivity) {
		this.activity = callbackActivity;
	}
	@Override
	public void onClick(View v) {
		activity.pickContactNumber(2);
	}
}
