package com.galravia.sip2.dialer;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipUri;

/**
 * Refreshes the dialer list on subscription status changes. On subscription changes it reads the
 * missed-call count and shows it only when the count is above zero.
 */
class DialerPresenceListener implements SipEventListener {
	final DialerActivity dialerActivity;

	DialerPresenceListener(DialerActivity dialerActivity) {
		this.dialerActivity = dialerActivity;
	}

	@Override
	public void onSubscriptionStatusChanged(SipUri uri, int statusCode, String statusText) {
		dialerActivity.refreshList(false);
	}
	@Override
	public void onSubscriptionChanged(SipUri uri, int state) {
		// A count of zero leaves the display unchanged, so a count already shown is not cleared
		// here.
		int callCount = VippieApplication.getSipManager().getCallLog().getMissedCallCount();
		if(callCount > 0) {
			dialerActivity.showMissedCalls(callCount);
		}
	}
}
