/*
 * Account handler for Facebook accounts that sends explicit presence changes as
 * FacebookPresenceCommand. The presence sent automatically after authentication still goes through
 * the base class's private path and uses PresenceCommand.
 */
package com.galravia.sip2.service.xmpp.facebook;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.connection.ConnectionManager;
import com.galravia.sip2.service.xmpp.core.XmppAccountHandler;
import com.galravia.sip2.service.xmpp.core.XmppHandlerHolder;
import com.jalvatra.util.Logger;

public class FacebookAccountHandler extends XmppAccountHandler {

	public FacebookAccountHandler(XmppAccount acc, ConnectionManager factory, XmppHandlerHolder holder) {
		super(acc, factory, holder);
	}
	
	@Override
	public void sendPresence(int presence, String statusText) throws XmppException {
		// As in the base class, a missing session throws, while submit failures are only logged.
		synchronized(lock){
			checkSession();
			try{
				FacebookPresenceCommand cmd = new FacebookPresenceCommand(getAccount(), presence, statusText);
				connection.submit(cmd);
			} catch(Exception e){
				Logger.debug(e);
			}
		}
	}
}
