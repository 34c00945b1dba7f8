/*
 * Sends the end command for the current session, then clears guid and reports the end whatever the
 * reply; with no session it reports an error.
 */
package com.galravia.sip2.callback;

import com.jalvatra.util.Logger;

import java.net.URL;

class EndCallThread extends Thread {
	final CallbackClient client;

	EndCallThread(CallbackClient client) {
		super();
		this.client = client;
	}

	@Override
	public void run() {
		CallbackResponse rs;
		URL url = client.buildEndUrl();

		if (url != null) {
			rs = client.fetchResponse(url);

			Logger.info("Callback: End: " + rs);

			client.guid = null;

			client.notifyCallEnd();
		} else {
			client.notifyCallError(null);
		}
	}
}
