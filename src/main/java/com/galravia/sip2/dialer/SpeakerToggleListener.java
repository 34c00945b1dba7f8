/*
 * Flips the account's speaker setting, which is not tied to any call, then has the owner repaint
 * the speaker icon. An exception is logged and swallowed.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.util.Logger;

class SpeakerToggleListener implements View.OnClickListener {

	final ActiveCallControls owner;
	
	SpeakerToggleListener(ActiveCallControls owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		try {
			SipAccount acc = owner.getAccount();
			acc.setSpeakerOn(!acc.isSpeakerOn());
			owner.ensureViews();
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error toggling speaker: " + e);
		}
	}
}
