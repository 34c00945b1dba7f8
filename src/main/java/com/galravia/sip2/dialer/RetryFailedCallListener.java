package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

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
			owner.getCallManager().hangup(call);
			owner.getCallManager().makeCall(call.getRemoteAddress(), call.isVideo());
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error retrying call: " + e);
		}
	}
	
}
