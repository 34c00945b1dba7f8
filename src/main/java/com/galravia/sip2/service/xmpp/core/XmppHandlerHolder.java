/*
 * Holds the hub that account events go to. getHandler never returns null; it falls back to one
 * default hub shared by all holders.
 */
package com.galravia.sip2.service.xmpp.core;

public class XmppHandlerHolder {
	
	private  static final XmppListenerHub defaultHandler = new XmppListenerHub();
	
	private XmppListenerHub handler;
	
	public synchronized void setHandler(XmppListenerHub handler) {
		this.handler = handler;
	}
	
	public synchronized XmppListenerHub getHandler() {
		return handler != null ? handler: defaultHandler;
	}
}
