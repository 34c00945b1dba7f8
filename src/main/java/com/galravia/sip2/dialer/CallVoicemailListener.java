/*
 * Dialog button handler that asks the activity to call its voice number, then clears the
 * activity's newMessagesDialog field.
 */
package com.galravia.sip2.dialer;

import android.content.DialogInterface;

class CallVoicemailListener implements DialogInterface.OnClickListener {

	final DialerActivity activity;
	
	CallVoicemailListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.callVoiceNumber();
		activity.newMessagesDialog = null;
	}
	
}
