/*
 * Lets the manager get account handlers without choosing handler classes itself.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.XmppAccount;

interface HandlerFactory  {
	
	public XmppAccountHandler createHandler(XmppAccount account);
}
