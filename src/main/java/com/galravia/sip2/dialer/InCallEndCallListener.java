/*
 * Hangs up the call captured when the listener was bound, through the panel's endCall, which logs
 * failures rather than throwing them.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;

class InCallEndCallListener implements View.OnClickListener {

	final SipCall call;
	final ContentViewActiveCall panel;

	InCallEndCallListener(ContentViewActiveCall panel, SipCall call) {
		this.panel = panel;
		this.call = call;
	}

	@Override
	public void onClick(View v) {
		ContentViewActiveCall.accessEndCall(panel, call);
	}
}
