package com.galravia.sip2.dialer;

import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipRegistrationListener;

class DialerSipListener implements SipRegistrationListener {
	final BaseDialerActivity activity;

	DialerSipListener(final BaseDialerActivity dialerActivity) {
		this.activity = dialerActivity;
	}

	@Override
	public void onSipReady(SipAccountManager manager) {
		activity.onSipReady();
	}
	@Override
	public void onSipStarting(SipAccountManager manager) {
		
	}
	@Override
	public void onSipStopped(SipAccountManager manager) {
		activity.onSipStopped();
	}
	@Override
	public void onSipClosed(SipAccountManager manager) {
		activity.onSipClosed();
	}
	@Override
	public void onSipError(SipAccountManager manager, int errorCode,
			int operation, String errorReason) {
		activity.onSipError(errorCode, operation, errorReason);
	}
	
}
