/*
 * Click handler for a failed call's close button. It hangs the call up through the owner's call
 * manager and logs any exception without rethrowing it.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class CloseCallListener implements View.OnClickListener {

	final FailedCallControls owner;
	final SipCall call;
	
	CloseCallListener(FailedCallControls owner, SipCall call) {
		this.owner = owner;
		this.call = call;
	}
	
	@Override
	public void onClick(View v) {
		try {
			owner.getCallManager().hangup(call);
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error closing call: " + e);
		}
	}
}
