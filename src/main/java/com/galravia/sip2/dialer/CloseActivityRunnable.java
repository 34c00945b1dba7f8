package com.galravia.sip2.dialer;

import android.app.Activity;

/**
 * Lets activity.finish() be posted to a Handler and run later.
 */
class CloseActivityRunnable implements Runnable {
	final Activity activity;

	CloseActivityRunnable(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
