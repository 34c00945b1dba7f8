/*
 * Starts a callback call on a worker thread and leaves its results in the shared client. It stores
 * the given credentials on the client and then sends either a fresh login or a connect request on
 * the existing session. If the reply succeeds, it notifies listeners and launches a status poller;
 * in every other case it reports a call error.
 */
package com.galravia.sip2.callback;

import com.jalvatra.util.Logger;

import java.net.URL;

class CallStartThread extends Thread {
	final CallbackClient client;
	final String login;
	final String password;
	final String source;
	final String destination;
	final int type;

	CallStartThread(CallbackClient client, String login, String password, String source, String destination, int type) {
		super();
		this.client = client;
		this.login = login;
		this.password = password;
		this.source = source;
		this.destination = destination;
		this.type = type;
	}

	@Override
	public void run() {
		String old;
		boolean changed = false;

		old = client.login;
		client.login = login;

		// A login that differs from the stored one, or no stored login at all, forces a new login
		// even if a session guid exists.
		if (old == null || !old.equals(login)) changed = true;

		old = client.password;
		client.password = password;

		if (old == null || !old.equals(password)) changed = true;

		CallbackResponse rs;

		URL url;

		if (client.guid == null || changed) {
			// Ends the old session synchronously on this thread so that guid is null again;
			// without this step, buildLoginUrl would return null.
			if (client.guid != null) new EndCallThread(client).run();

			url = client.buildLoginUrl(login, password, source, destination, type);
		} else {
			url = client.buildConnectUrl(source, destination, type);
		}

		if (url != null) {
			rs = client.fetchResponse(url);

			Logger.info("Callback: Call: " + rs);

			if (rs != null) {
				// Only the first reply of a session sets guid; a connect reply never overwrites
				// it.
				if (client.guid == null) {
					client.guid = rs.guid;
				}

				// Only 103 and 100 count as a started call.
				if (rs.code == 103 || rs.code == 100) {
					client.notifyCallStarted();

					client.statusChecker = new StatusChecker(client);
					Thread thread = new Thread(client.statusChecker);

					thread.start();
				} else {
					String message = CallbackMessages.getMessage(rs.code);

					client.notifyCallError(message);
				}
			} else {
				client.notifyCallError(null);
			}
		} else {
			client.notifyCallError(null);
		}
	}
}
