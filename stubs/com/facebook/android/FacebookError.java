// Stand-in for the old Facebook Android SDK error (com.facebook.android.FacebookError).
package com.facebook.android;

/**
 * Only the message constructor; the SDK class also carries an error type and code.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
