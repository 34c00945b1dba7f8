/*
 * Turns connection state changes for one account into calls on the dispatcher's current hub. The
 * hub is looked up again on each event, so after the holder is cleared, events go to its default
 * hub. connect() creates a new instance on every call.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.connection.ConnectionStateListener;
import com.galravia.sip2.service.xmpp.connection.XmppSession;

class AccountEventListener implements ConnectionStateListener {
	
	final XmppAccountHandler handler;
	
	AccountEventListener(XmppAccountHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onConnecting() {
        handler.dispatcher.getHandler().onConnecting(handler.account);
    }
	
	@Override
	public void onDisconnected(XmppSession connection) {
        handler.dispatcher.getHandler().onDisconnected(handler.account);
    }
	
	@Override
	public void onConnected(XmppSession connection) {
        // After authentication the handler submits the account's stored presence and then a roster
        // request; both log and drop failures, including a missing session.
        handler.dispatcher.getHandler().onAuthenticated(handler.account);
		handler.updatePresence();
		handler.scheduleRosterRetrieve();
	}

	
	@Override
	public void onSessionReplaced(XmppSession connection) {
		handler.dispatcher.getHandler().onDisconnected(handler.account);
	}
	
	@Override
	public void onConnectionError(XmppSession connection,
			XmppError error) {
		handler.dispatcher.getHandler().onXmppError(handler.account, error);
	}
}
