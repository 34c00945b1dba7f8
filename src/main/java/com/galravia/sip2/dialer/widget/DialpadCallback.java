/*
 * Callbacks for a dialpad session: start, each typed character with its type, and stop.
 */
package com.galravia.sip2.dialer.widget;

public interface DialpadCallback {
	void onStart();

	void onCharacter(String number, int type);

	void onStop();
}
