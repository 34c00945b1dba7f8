/*
 * Operations to start, hang up and end a callback call and to subscribe to its events.
 */
package com.galravia.sip2.callback;

/**
 * Callback service API.
 */
public interface CallbackControl {
	void startCall(String login, String pass, String srcNumber, String dstNumber, int type);

	boolean isConnected();

	void endCall();

	void hangUp();

	void addListener(CallbackListener listener);

	void removeListener(CallbackListener listener);
}
