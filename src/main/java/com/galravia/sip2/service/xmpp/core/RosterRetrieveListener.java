/*
 * Receives the result of a roster request and installs it as the handler's current roster.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppListenerAdapter;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.jalvatra.util.Logger;

class RosterRetrieveListener extends XmppListenerAdapter {
		
		final XmppAccountHandler handler;
		
		RosterRetrieveListener(XmppAccountHandler handler){
			this.handler = handler;
		}
		
		@Override
		public void onRosterChanged(XmppAccount acc, XmppRoster roster) {
			Logger.debug("XMPP account handler - roster retrieved");
			// setRoster takes no lock of its own, so the swap of roster and contact listener is
			// guarded here.
			synchronized(handler.lock){
				handler.setRoster(roster);
			}
		}
	}
