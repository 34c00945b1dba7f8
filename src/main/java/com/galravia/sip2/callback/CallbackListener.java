/*
 * Events arrive on the client's worker threads, not the caller's thread.
 */
package com.galravia.sip2.callback;

/**
 * Callback service listener.
 */
public interface CallbackListener {
	void onStatusChanged(int status, String message);

	void onCallStarted();

	void onCallHangUp();

	void onCallEnd();

	void onCallError(String message);
}
