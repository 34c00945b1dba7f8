/*
 * Click listener that asks CallbackActivity to pick a contact number with selector 1, where
 * CallbackDestNumberListener uses 2.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class CallbackSourceNumberListener implements View.OnClickListener {
	final CallbackActivity activity;

	CallbackSourceNumberListener(final CallbackActivity callbackActivity) {
		this.activity = callbackActivity;
	}

	@Override
	public void onClick(View v) {
		activity.pickContactNumber(1);
	}

}
