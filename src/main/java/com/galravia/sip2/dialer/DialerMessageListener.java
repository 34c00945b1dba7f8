package com.galravia.sip2.dialer;

import com.galravia.sip2.services.balance.BalanceListener;

class DialerMessageListener implements BalanceListener {

	final DialerActivity activity;
	
	DialerMessageListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBalanceChanged(String text) {
		activity.displayMessage(text);
	}

}
