/*
 * Applies updates to the subscription list's adapter on the handler's thread. Message 1 redraws
 * the rows, and message 2 installs the fetched URI array and then redraws.
 */
package com.galravia.sip2.contacts;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.sip.SipUri;

class SubscriptionsListHandler extends Handler {
	final PresenceSubscriptionsList subscriptionsList;
	SubscriptionsListHandler(PresenceSubscriptionsList subscriptionsList) {
		this.subscriptionsList = subscriptionsList;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other message codes are ignored.
		switch(msg.what) {
		case 1: // refresh the list
			subscriptionsList.adapter.notifyDataSetChanged();
			break;
		case 2: // subscriptions fetched
			SipUri[] uris = (SipUri[]) msg.obj;
			subscriptionsList.adapter.setUris(uris);
			subscriptionsList.adapter.notifyDataSetChanged();
			break;
		}
	}
}
