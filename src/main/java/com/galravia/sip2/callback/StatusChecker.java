package com.galravia.sip2.callback;

import com.jalvatra.util.Logger;

import java.net.URL;

/**
 * Polls the session status every half second on its own thread. It forwards every reply code
 * except 105 to listeners. It stops when stop is called or a request fails.
 */
class StatusChecker implements Runnable {
    private boolean running;
	final CallbackClient client;

	StatusChecker(CallbackClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		CallbackResponse rs;

		running = true;

		for (;;) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Logger.info(e);
			}

			// The check comes after the sleep, so once stop is called no further request is sent.
			if (!running) return;

			URL url = client.buildStatusUrl();

			if (url != null) {
				rs =  client.fetchResponse(url);

				Logger.info("Callback: getStatus: " + rs);

				if (rs != null) {
					switch (rs.code) {
						case 105:
							break;

						// endCall starts an EndCallThread, whose notifyCallEnd stops this loop.
						case 4:
						case 2:
							client.notifyStatusChanged(rs.code, CallbackMessages.getMessage(rs.code));
							client.endCall();
							break;

						default:
							client.notifyStatusChanged(rs.code, CallbackMessages.getMessage(rs.code));
					}
				} else {
					Logger.error("Callback: StatusChecker: unexpected thread exit: rs==null");

					// After a failed request polling ends: the flag is cleared here, and the loop
					// returns on its next check.
					running = false;

					client.notifyCallError(null);
				}
			} else {
				Logger.error("Callback: StatusChecker: unexpected thread exit: url==null");

				running = false;

				client.notifyCallError(null);
			}
		}
	}

    public void stop() {
        running = false;
    }
}
