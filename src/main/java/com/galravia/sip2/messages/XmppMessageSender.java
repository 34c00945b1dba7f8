/*
 * Sends XMPP text on new threads. Its listener is registered with the XMPP service when it is
 * built, so send results can update the stored message.
 */
package com.galravia.sip2.messages;

import com.galravia.sip2.VippieApplication;

public class XmppMessageSender {

	private final XmppSendListener listener = new XmppSendListener(this);

	public XmppMessageSender() {
		register();
	}

	public void register() {
		VippieApplication.getXmppService().addListener(this.listener);
	}

	/**
	 * Each call starts its own thread and returns at once.
	 */
	public void sendAsync(String address, String text, long accountId) {
		(new XmppSendThread(this, address, text, accountId)).start();
	}

}
