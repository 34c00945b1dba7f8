package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

/**
 * Redials the failed call's remote address with the same video flag, then drops the failed call.
 */
class RetryFailedCallListener implements View.OnClickListener {

	final FailedCallControls owner;
	final SipCall call;
	
	RetryFailedCallListener(FailedCallControls owner, SipCall call) {
		this.owner = owner;
		this.call = call;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// the new call first: the calling screen closes when the list runs empty
			owner.getCallManager().makeCall(call.getRemoteAddress(), call.isVideo());
			owner.getCallManager().hangup(call);
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error retrying call: " + e);
		}
	}
	
}
