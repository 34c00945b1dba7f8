package com.galravia.sip2.dialer.widget;

import android.view.View;

class DialpadClearClickListener implements View.OnClickListener {
	final Dialpad dialpad;
	
	DialpadClearClickListener(Dialpad dialpad) {
		this.dialpad = dialpad;
	}
	
	@Override
	public void onClick(View v) {
		if(dialpad.listener != null) {
			dialpad.listener.onStop();
		}
	}

}
