/*
 * Hang-up handler for an active call's end button, which goes through the owner's call manager. A
 * failure is logged and the click returns normally.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class EndCallListener implements View.OnClickListener {

	final SipCall call;
	final ActiveCallControls owner;
	
	EndCallListener(ActiveCallControls owner, SipCall call) {
		this.owner = owner;
		this.call = call;
	}
	
	@Override
	public void onClick(View v) {
		try {
			owner.getCallManager().hangup(call);
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error ending call: " + e);
		}
	}
}
