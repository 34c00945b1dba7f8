package com.galravia.sip2.messages;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppListenerAdapter;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

/**
 * Send result listener. When a message is sent, flag 4 is added to it and it is stored.
 */
class XmppSendListener extends XmppListenerAdapter {

	final XmppMessageSender sender;

	XmppSendListener(XmppMessageSender sender) {
		this.sender = sender;
	}

	@Override
	public void onMessageReceived(XmppAccount account, XmppMessage msg) {
		// The payload must be a TextMessage, as XmppSendThread sets it; any other payload throws
		// ClassCastException.
		TextMessage message = (TextMessage) msg.getPayload();
		Logger.debug(String.format("XMPP sender - message sent: %s", new Object[] { message }));

		message.addFlags(TextMessage.FLAG_SENT);

		VippieApplication.getMessagesStore().updateMessage(message);
	}
}
