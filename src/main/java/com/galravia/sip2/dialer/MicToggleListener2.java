package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipCall;

class MicToggleListener2 implements View.OnClickListener {

	final ContentViewActiveCall panel;

	MicToggleListener2(ContentViewActiveCall panel) {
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
