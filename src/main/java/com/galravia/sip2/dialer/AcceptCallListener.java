/*
 * Click handler that accepts the bound incoming call as audio only, passing false to the owner's
 * call manager. Any exception from accept is logged, not rethrown.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class AcceptCallListener implements View.OnClickListener {

	final SipCall call;
	final IncomingCallControls owner;

	AcceptCallListener(IncomingCallControls owner, SipCall call) {
		this.owner = owner;
		this.call = call;
	}
	
	@Override
	public void onClick(View v) {
		try {
			owner.getCallManager().accept(call, false);
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error accepting call: " + e);
		}
	}
}
