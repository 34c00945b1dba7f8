/*
 * Inverts the speaker state held by the panel's audioManager, then redraws the speaker icon so it
 * matches the new state.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class InCallSpeakerToggleListener implements View.OnClickListener {

	final ContentViewActiveCall panel;

	InCallSpeakerToggleListener(ContentViewActiveCall panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		boolean speakerOn = panel.audioManager.isSpeakerOn();
		panel.audioManager.setSpeakerOn(!speakerOn);
		panel.updateSpeakerIcon();
	}
}
