/*
 * Forwards call-progress, call-state and release events from the SIP call manager to the matching
 * hooks of BaseDialerActivity.
 */
package com.galravia.sip2.dialer;

import com.jalvatra.sip.SipCallStateListener;
import com.jalvatra.sip.SipCallStatus;

class DialerSipStateListener implements SipCallStateListener {
	final BaseDialerActivity activity;

	DialerSipStateListener(final BaseDialerActivity dialerActivity) {
		this.activity = dialerActivity;
	}

	@Override
	public void onSipProgress(int callId, int stateCode) {
		activity.onSipProgress(callId, stateCode);
	}

	@Override
	public void onSipCallState(SipCallStatus call) {
		activity.onSipCallState(call);
	}

	@Override
	public void onSipReleased() {
		activity.onSipReleased();
	}
}
