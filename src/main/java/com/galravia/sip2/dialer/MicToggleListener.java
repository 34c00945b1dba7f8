/*
 * Mute toggle for one call: it flips the account's mic-muted flag for that call id and repaints
 * the mic icon.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class MicToggleListener implements View.OnClickListener {

	final SipCall call;
	final ActiveCallControls owner;
	
	MicToggleListener(ActiveCallControls owner, SipCall call) {
		this.owner = owner;
		this.call = call;
	}
	
	@Override
	public void onClick(View v) {
		try {
			SipAccount acc = owner.getAccount();
			if (call != null) {
				// The new value is the inverse of the current one, so unmuted becomes muted. A
				// null call is ignored.
				boolean muted = !owner.getAccount().isMicMuted(call.getId());
				acc.setMicMuted(call.getId(), muted);
				owner.updateMicState(call);
			}
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error toggling mic mute: " + e);
		}
	}
}
