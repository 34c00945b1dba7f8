/*
 * Dialpad callback that filters the contacts list by each typed number and calls the voice number
 * when the dialpad signals start. Stop does nothing.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.dialer.widget.DialpadCallback;

class DialerWidgetListener implements DialpadCallback {

	final DialerActivity activity;
	
	DialerWidgetListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCharacter(String number, int type) {
		activity.contactsList.setFilter(number);
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
		activity.callVoiceNumber();
	}
	
}
