/*
 * Forwards SIP registration events to the matching hooks of BaseDialerActivity without the manager
 * argument. onOpen is not forwarded.
 */
package com.galravia.sip2.dialer;

import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipRegistrationListener;

class DialerSipListener implements SipRegistrationListener {
	final BaseDialerActivity activity;

	DialerSipListener(final BaseDialerActivity dialerActivity) {
		this.activity = dialerActivity;
	}

	@Override
	public void onReady(SipAccountManager manager) {
		activity.onSipReady();
	}
	@Override
	public void onOpen(SipAccountManager manager) {
		
	}
	@Override
	public void onRegistrationStarted(SipAccountManager manager) {
		activity.onRegistrationStarted();
	}
	@Override
	public void onClose(SipAccountManager manager) {
		activity.onSipClosed();
	}
	@Override
	public void onRegistrationResult(SipAccountManager manager, int errorCode,
			int operation, String errorReason) {
		activity.onRegistrationResult(errorCode, operation, errorReason);
	}
	
}
