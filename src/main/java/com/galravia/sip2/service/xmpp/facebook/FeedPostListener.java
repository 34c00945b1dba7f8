/*
 * Reports a successful feed post to the hub as sent presence.
 */
package com.galravia.sip2.service.xmpp.facebook;

import com.galravia.sip2.service.xmpp.core.XmppListenerHub;

/**
 * Callback for a status update.
 */
class FeedPostListener extends FacebookErrorListener {
	final XmppListenerHub hub;
	final FacebookPresenceCommand command;

	FeedPostListener(FacebookPresenceCommand command, XmppListenerHub handler){
		super(command);
		this.command = command;
		this.hub = handler;
	}

	@Override
	public void onComplete(String response, Object state) {
		// The response body is ignored; presence and text come from the command that made the
		// request.
		hub.onPresenceSent(command.getSession(), command.presence, command.statusText);
	}

}
