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

	public void sendAsync(String address, String text, long messageId) {
		(new XmppSendThread(this, address, text, messageId)).start();
	}

}
