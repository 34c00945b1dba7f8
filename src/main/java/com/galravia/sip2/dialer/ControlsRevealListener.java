/*
 * Shows the call controls when the video area is tapped. It first cancels any pending visibility
 * change, then schedules hiding the controls again after 3000 ms.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import java.util.concurrent.TimeUnit;

class ControlsRevealListener implements View.OnClickListener {

	final ContentViewActiveCall panel;

	ControlsRevealListener(ContentViewActiveCall panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.controlsHider.cancelVisibility();
		ContentViewActiveCall.accessSetViewsVisible(panel, true);
		panel.controlsHider.scheduleVisibility(false, TimeUnit.SECONDS.toMillis(3));
	}
}
