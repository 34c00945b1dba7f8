/*
 * In the onFirstCallsUpdate hook, after the base class handles the update, this passes the calls
 * and the active call to the dialer activity's makeCall. An empty array leaves the activity
 * untouched.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.sip.SipCallsManagerStateHolder;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class ActiveCallsListener extends SipCallsManagerStateHolder {

	final DialerActivity activity;
	
	ActiveCallsListener(DialerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onFirstCallsUpdate(SipCall[] calls, SipCall activeCall) {
		super.onFirstCallsUpdate(calls, activeCall);
		if (calls.length > 0) {
			Logger.info("DialerTabsActivity detected active calls: " + activeCall);
			activity.makeCall(calls, activeCall);
		}
	}
}
