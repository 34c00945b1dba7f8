/*
 * Message body addressed to a full JID. The bare JID is derived once at construction, and an
 * untyped payload can be attached later.
 */
package com.galravia.sip2.service.xmpp;

public class XmppMessage {
	private String 	jid;
	private String 	bareJid;
	private String 	body;
	private Object 	payload;
	
	public XmppMessage(String jid, String body) {
		this.jid = jid;
		this.bareJid = stripResource(jid);
		this.body = body;
	}
	
	/**
	 * Cuts at the last '/', so "a@h/r" gives "a@h". A JID without '/' is returned unchanged, and a
	 * null JID throws.
	 */
	private String stripResource(String jid) {
		int index = jid.lastIndexOf('/');
		return (index >= 0 ? jid.substring(0, index) : jid);
	}
	
	public String getBareJid() {
		return bareJid;
	}
	
	public String getBody() {
		return body;
	}
	
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	@Override
	public String toString() {
		return String.format("jid: %s body: %s", jid, body);
	}
}
