/*
 * Dialog button handler that opens the activity's presence subscriptions, whichever button
 * triggered it.
 */
package com.galravia.sip2.dialer;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

	final DialerActivity activity;
	
	DialogOkListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openPresenceSubscriptions();
	}
	
}
