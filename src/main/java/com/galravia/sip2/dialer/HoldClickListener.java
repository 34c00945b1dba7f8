package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipException;
import com.jalvatra.util.Logger;

/*
 * Puts the current call on hold, or takes it off hold.
 */
class HoldClickListener implements View.OnClickListener {

	final ContentViewActiveCall panel;

	HoldClickListener(ContentViewActiveCall panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		SipCall call = panel.getCurrentCall();
		if (call != null) {
			try {
				// Flips hold from the call's current state. Without a call nothing happens, and
				// SIP errors are only logged.
				panel.callManager.setCallHold(call, !call.isOnHold());
			} catch (SipException e) {
				Logger.error("ContentViewActiveCall hold error: " + e);
			}
		}
	}
}
