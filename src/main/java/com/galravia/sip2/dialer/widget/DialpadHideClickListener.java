/*
 * On click, ends the dialpad session by calling the dialpad listener's onStop, if a listener is
 * set.
 */
package com.galravia.sip2.dialer.widget;

import android.view.View;

class DialpadHideClickListener implements View.OnClickListener {
	final Dialpad dialpad;
	
	DialpadHideClickListener(Dialpad dialpad) {
		this.dialpad = dialpad;
	}
	
	@Override
	public void onClick(View v) {
		if(dialpad.listener != null) {
			dialpad.listener.onStop();
		}
	}

}
