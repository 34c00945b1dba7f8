/*
 * Handler bound to NewCallingActivity that ignores every message once the activity is finishing.
 */
package com.galravia.sip2.dialer;

import android.os.Handler;
import android.os.Message;

class NewCallingHandler extends Handler {
	
	final NewCallingActivity activity;
	NewCallingHandler(final NewCallingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if(!activity.isFinishing()){
			int what = msg.what;
		}
	}
}
