// Stand-in for the old Facebook Android SDK Graph API runner (com.facebook.android.AsyncFacebookRunner).
// Facebook is not available here: requests report a Facebook error, logout has no session to end.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		// The SDK sends the request on a background thread and reports a result there. This stub
		// fails at once on the calling thread, through both overloads.
		FacebookError error = new FacebookError("Facebook is not available");
		listener.onFacebookError(error);
		listener.onFacebookError(error, state);
	}

	public void logout(Context context, RequestListener listener) {
		// there is never a session to end
		listener.onComplete("false");
		listener.onComplete("false", null);
	}

	/**
	 * Callbacks of a request. The SDK generations named them with and without the state argument;
	 * a listener overrides the ones it uses.
	 */
	public interface RequestListener {
		default void onComplete(String response) {
		}

		default void onComplete(String response, Object state) {
		}

		default void onIOException(IOException e) {
		}

		default void onIOException(IOException e, Object state) {
		}

		default void onFileNotFoundException(FileNotFoundException e) {
		}

		default void onFileNotFoundException(FileNotFoundException e, Object state) {
		}

		default void onMalformedURLException(MalformedURLException e) {
		}

		default void onMalformedURLException(MalformedURLException e, Object state) {
		}

		default void onFacebookError(FacebookError e) {
		}

		default void onFacebookError(FacebookError e, Object state) {
		}
	}
}
