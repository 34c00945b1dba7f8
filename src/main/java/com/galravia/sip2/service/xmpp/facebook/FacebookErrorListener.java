/*
 * Base request callback for the Facebook presence command. Each failure callback only logs the
 * message, so a failed post raises no hub event. Subclasses supply onComplete.
 */
package com.galravia.sip2.service.xmpp.facebook;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.jalvatra.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

abstract class FacebookErrorListener implements RequestListener {

	final FacebookPresenceCommand command;
	
	FacebookErrorListener(FacebookPresenceCommand command) {
		this.command = command;
	}

	@Override
	public void onFacebookError(FacebookError e, final Object state) {
		// The state object passed back by the runner is ignored in every handler.
		Logger.error("Facebook Error:" + e.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e,
				final Object state) {
		Logger.error("Resource not found:" + e.getMessage());
	}

	@Override
	public void onIOException(IOException e, final Object state) {
		Logger.error("Network Error:" + e.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException e,
			final Object state) {
		Logger.error("Invalid URL:" + e.getMessage());
	}

}
