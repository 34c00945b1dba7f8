/*
 * Sends the hang-up command, ignores the reply's content, stops and drops the status poller and
 * notifies listeners; guid stays set, so the client still reports itself connected.
 */
package com.galravia.sip2.callback;

import com.jalvatra.util.Logger;

import java.net.URL;

class HangUpThread extends Thread {
	final CallbackClient client;

	HangUpThread(CallbackClient client) {
		super();
		this.client = client;
	}

	@Override
	public void run() {
		CallbackResponse rs;
		URL url = client.buildHangUpUrl();

		if (url != null) {
			rs = client.fetchResponse(url);

			Logger.info("Callback: HangUp: " + rs);

			if (client.statusChecker != null) client.statusChecker.stop();
			client.statusChecker = null;

			client.notifyCallHangUp();
		} else {
			client.notifyCallError(null);
		}
	}
}
