/*
 * Turns callback events into messages on the activity's handler, so that CallbackHandler handles
 * them on that handler's thread. The codes are 1 for status text, 2 for call started, 3 for
 * hang-up, 4 for call end and 5 for an error with its message.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.callback.CallbackListener;

class CallbackEventListener implements CallbackListener {
	final CallbackActivity activity;

	CallbackEventListener(final CallbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatusChanged(int statusCode, String statusText) {
		// Only the text is sent, and statusCode is dropped.
		activity.handler.sendMessage(activity.handler.obtainMessage(1,
				statusText));
	}

	@Override
	public void onCallStarted() {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onCallHangUp() {
		activity.handler.sendEmptyMessage(3);
	}

	@Override
	public void onCallEnd() {
		activity.handler.sendEmptyMessage(4);
	}

	@Override
	public void onCallError(String errorMessage) {
		activity.handler.sendMessage(activity.handler.obtainMessage(5,
				errorMessage));
	}
}
