package com.galravia.sip2.dialer;

import android.view.View;

/**
 * Call button: dials whatever number the dialer currently holds.
 */
class DialerCallClickListener implements View.OnClickListener {

	final DialerActivity activity;

	DialerCallClickListener(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.callDialedNumber();
	}
}
