/*
 * End-button handler for an outgoing call row. It hangs the bound call up through the owner's call
 * manager and only logs an exception.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class EndOutgoingCallListener implements View.OnClickListener {
	
	final SipCall call;
	final OutgoingCallControls owner;

	EndOutgoingCallListener(OutgoingCallControls owner, SipCall call) {
		this.owner = owner;
		this.call = call;
	}
	
	@Override
	public void onClick(View v) {
		try {
			owner.getCallManager().hangup(call);
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error retrying call: " + e);
		}
	}
}
