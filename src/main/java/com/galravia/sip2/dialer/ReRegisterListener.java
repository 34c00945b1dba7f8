/*
 * Dialog handler that asks the application's SIP connection to reconnect, passing true. When there
 * is no connection, the click does nothing.
 */
package com.galravia.sip2.dialer;

import android.content.DialogInterface;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipConnection;

class ReRegisterListener implements DialogInterface.OnClickListener {

	final DialerActivity activity;
	
	ReRegisterListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SipConnection core = VippieApplication.getSipManager().getConnection();
		if (core != null) {
			core.reconnect(true);
		}
	}
	
}
