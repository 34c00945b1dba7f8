/*
 * Fetches subscriptions of the list's type away from the main thread and posts them to the list's
 * handler as message 2.
 */
package com.galravia.sip2.contacts;

import android.os.Message;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipUri;

class SubscriptionsFetchThread extends Thread {
	final PresenceSubscriptionsList subscriptionsList;
	
	SubscriptionsFetchThread(PresenceSubscriptionsList subscriptionsList) {	
		this.subscriptionsList = subscriptionsList;
	}

	@Override
	public void run() {
		SipUri[] uris = VippieApplication.getSipManager().getPresenceManager().getSubscriptions(subscriptionsList.type);
		
		// If the thread was interrupted meanwhile, the result is dropped and nothing is posted.
		if (!isInterrupted()) {
			Message m = subscriptionsList.handler.obtainMessage(2, uris);
			subscriptionsList.handler.sendMessage(m);
			subscriptionsList.stopThread();
		}
	}
}
