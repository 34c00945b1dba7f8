/*
 * Resolves the conversation's address and, on success, starts loading the SIP conversation,
 * passing along whether status should be shown.
 */
package com.galravia.sip2.messages;

import com.jalvatra.util.Logger;

class ShowResolveCallback implements AddressResolveListener {
	final MessagesActivity activity;
	private final MessageAddress resolver;
	private boolean showStatus;

	ShowResolveCallback(MessagesActivity activity) {
		this.activity = activity;
		this.resolver = new MessageAddress();
	}

	/**
	 * Routes the activity's current address with the SIP prefix; showStatus is kept for the later
	 * onResolved call.
	 */
	public synchronized void resolve(String possiblyMsisdn, boolean showStatus) {
		this.showStatus = showStatus;
		String address = this.activity.addSipPrefix(this.activity.address);
		this.resolver.routeAddress(address, this);
	}

	@Override
	public void onResolved(String sipAddress) {
		int type = 0;
		this.activity.startLoading(type, sipAddress, this.showStatus);
	}

	@Override
	public void onUnresolved(String address) {
		Logger.error("MessagesActivity - unresolved address: " + address);
	}
}
