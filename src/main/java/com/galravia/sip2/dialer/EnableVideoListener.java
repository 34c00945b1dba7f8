/*
 * Asks the call manager to enable video on whichever call is current at click time; any exception
 * is logged as a warning and swallowed.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.util.Logger;

class EnableVideoListener implements View.OnClickListener {

	final ContentViewActiveCall panel;

	EnableVideoListener(ContentViewActiveCall panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		try {
			panel.callManager.enableVideo(panel.getCurrentCall());
		} catch (Exception e) {
			Logger.warn("ContentViewActiveCall error enabling video: " + e);
		}
	}
}
