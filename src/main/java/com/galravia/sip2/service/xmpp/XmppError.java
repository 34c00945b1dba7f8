/*
 * Holds one integer error code fixed at construction. toString prints it as "XmppError: n".
 */
package com.galravia.sip2.service.xmpp;

public class XmppError {
	private int code;
	
	public XmppError(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return String.format("XmppError: %d", code);
	}
}
