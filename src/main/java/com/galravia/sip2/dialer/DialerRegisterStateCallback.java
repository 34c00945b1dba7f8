/*
 * Posts the message text to the dialer activity's handler as message code 8, so it is handled on
 * that handler's thread. The source argument is ignored.
 */
package com.galravia.sip2.dialer;

import android.os.Message;

import com.galravia.sip2.util.StringPairCallback;

class DialerRegisterStateCallback implements StringPairCallback {
	final DialerActivity dialerActivity;

	DialerRegisterStateCallback(DialerActivity activity) {
		dialerActivity = activity;
	}
	@Override
	public void accept(String message, String source) {
		Message msg = dialerActivity.handler.obtainMessage(8, message);

		dialerActivity.handler.sendMessage(msg);
	}
}
