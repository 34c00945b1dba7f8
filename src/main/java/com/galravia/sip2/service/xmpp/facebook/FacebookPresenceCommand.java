/*
 * Presence command for Facebook accounts that posts the status text to the user's feed. It
 * rebuilds an SDK client from the token and expiry the command holds. The hub gets onPresenceSent
 * after the post completes, or at once when there is no text.
 */
package com.galravia.sip2.service.xmpp.facebook;

import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.command.PresenceCommand;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.core.XmppListenerHub;
import com.jalvatra.util.Logger;

public class FacebookPresenceCommand extends PresenceCommand {

	public FacebookPresenceCommand(XmppAccount account, int presence, String statusText) {
		super(account, presence, statusText);
	}
	
	@Override
	public void execute(XmppSession session, final XmppListenerHub handler) {
		Logger.debug(String.format("Facebook connection - sending presence: %d status: %s", presence, statusText));

		Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		facebook.setAccessExpires(getSession().getExpirationTime());
		facebook.setAccessToken(getSession().getToken());

		// With an expired or missing token nothing is posted, and the hub gets no onPresenceSent.
		if( facebook.isSessionValid()) {
			// Null or empty text skips the request; for example, presence 2 with status "" reports
			// (2, "") straight away.
			if (statusText!=null && !statusText.equals("")) {
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
				Bundle params = new Bundle();
				params.putString("message", statusText);

				// The post runs asynchronously; FeedPostListener reports success, and its parent
				// only logs failures.
				mAsyncRunner.request("me/feed", params, "POST", new FeedPostListener(this, handler), null);
			} else
				handler.onPresenceSent(FacebookPresenceCommand.this.getSession(), presence, statusText);
		} else {
			Logger.warn("Seems that session token has expited!");
		}

	}
	
	@Override
	public String toString(){
		return String.format("Presence: %d Status: %s", presence, statusText);
	}
}
