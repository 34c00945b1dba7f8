/*
 * Flips the microphone mute flag for the current call's id and refreshes the mic icon; with no
 * current call, the click does nothing.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;

class InCallMicToggleListener implements View.OnClickListener {

	final ContentViewActiveCall panel;

	InCallMicToggleListener(ContentViewActiveCall panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		SipCall current = panel.getCurrentCall();
		if (current != null) {
			boolean mute = !panel.audioManager.isMicMuted(current.getId());
			panel.audioManager.setMicMuted(current.getId(), mute);
			panel.updateMicIcon();
		}
	}
}
