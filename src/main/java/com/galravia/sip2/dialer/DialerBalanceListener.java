/*
 * Forwards every balance change text, unchanged, to the dialer activity's displayMessage.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.services.balance.BalanceListener;

class DialerBalanceListener implements BalanceListener {

	final DialerActivity activity;
	
	DialerBalanceListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBalanceChanged(String text) {
		activity.displayMessage(text);
	}

}
