package com.galravia.sip2.dialer;

import android.view.View;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipCall;

/*
 * Opens the messages with the remote party of the current call.
 */
class MessagesClickListener implements View.OnClickListener {

	final ContentViewActiveCall panel;

	MessagesClickListener(ContentViewActiveCall panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		SipCall call = panel.getCurrentCall();
		// Does nothing when the panel has no current call.
		if (call != null) {
			VippieApplication.handleUriAction(panel.activity, call.getRemoteAddress(), 2);
		}
	}
}
