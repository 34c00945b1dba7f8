/*
 * Checked exception carrying an XmppError. No message is passed to super, and toString delegates
 * to the error.
 */
package com.galravia.sip2.service.xmpp;

public class XmppException extends Exception {
	private XmppError error;
	
	public XmppException(XmppError error) {
		super();
		this.error = error;
	}
	
	public XmppError getError() {
		return error;
	}
	
	@Override
	public String toString() {
		return error.toString();
	}
}
