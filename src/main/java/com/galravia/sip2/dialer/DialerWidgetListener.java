package com.galravia.sip2.dialer;

import com.galravia.sip2.dialer.widget.DialpadCallback;

class DialerWidgetListener implements DialpadCallback {

	final DialerActivity activity;
	
	DialerWidgetListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCharacter(String character, int keyCode) {
		activity.contactsList.setFilter(character);
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
		activity.callVoiceNumber();
	}
	
}
