/*
 * Accepts the call captured at bind time with video, through the panel's acceptCall, which logs
 * any failure instead of throwing it.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;

class AnswerVideoListener implements View.OnClickListener {

	final SipCall call;
	final ContentViewActiveCall panel;

	AnswerVideoListener(ContentViewActiveCall panel, SipCall call) {
		this.panel = panel;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		ContentViewActiveCall.accessAcceptCall(panel, call, true);
	}
}
