/*
 * Builds a handler for each XMPP account, picking the handler class by account type and wiring it
 * to the shared listener hub.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.connection.XmppConnectionManager;
import com.galravia.sip2.service.xmpp.facebook.FacebookAccountHandler;

class DefaultHandlerFactory implements HandlerFactory {

	private XmppListenerHub listenerHub;

	public DefaultHandlerFactory(XmppListenerHub listenerHub) {
		this.listenerHub = listenerHub;
	}

	@Override
	public XmppAccountHandler createHandler(XmppAccount account) {

		XmppAccountHandler handler = null;
		// Each handler gets its own holder and connection manager. Every holder points at the same
		// hub, so events from all accounts end up there.
		XmppHandlerHolder holder = new XmppHandlerHolder();
		holder.setHandler(listenerHub);
		

		XmppConnectionManager connectionManager = new XmppConnectionManager();
		switch (account.getAccountType()) {
		case FACEBOOK:
			handler = new FacebookAccountHandler(account, connectionManager, holder);
			break;
		default:
			handler = new XmppAccountHandler(account, connectionManager, holder);
			break;
		}
		return handler;
	}
}
