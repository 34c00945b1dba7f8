/*
 * Forwards SIP subscription status changes to the conversation activity so it refreshes presence.
 * Other subscription changes are ignored.
 */
package com.galravia.sip2.messages;

import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipUri;

class MessagesSipListener implements SipEventListener {
	final MessagesActivity activity;

	MessagesSipListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubscriptionStatusChanged(SipUri uri, int status, String statusText) {
		this.activity.updatePresence();
	}

	@Override
	public void onSubscriptionChanged(SipUri uri, int callState) {
	}
}
