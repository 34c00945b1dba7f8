/*
 * Sends one XMPP message on its own thread. run either reloads a stored message by messageId or
 * stores a new outgoing message, and then hands an XmppMessage to the XMPP service. The stored
 * message travels as the payload, so XmppSendListener can add the sent flag later. Errors are
 * logged, not rethrown.
 */
package com.galravia.sip2.messages;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

import java.util.Calendar;

/**
 * Separate thread for sending XMPP messages.
 */
class XmppSendThread extends Thread {

	final XmppMessageSender sender;

	/**
	 * When non-null, run reloads this message instead of storing a new one.
	 */
	private Long messageId;
	private String address;
	private String body;
	/**
	 * The constructor always overwrites this default with the caller's account id.
	 */
	private long accountId = -1;

	public XmppSendThread(XmppMessageSender sender, String address, String body, long accountId) {
		super(XmppSendThread.class.getSimpleName());

		this.sender = sender;
		this.address = address;
		this.body = body;
		this.accountId = accountId;
	}

	@Override
	public void run() {
		try {
			TextMessage message = null;
			if (this.messageId != null) {
				Logger.debug(String.format("XMPP sender - getting message with id: %d", new Object[] { this.messageId }));

				message = loadMessage(this.messageId.longValue());
			} else {
				Logger.debug(String.format("XMPP sender - adding message to repo: %s", new Object[] { this.body }));

				message = createMessage();
			}

			// A null message means loading or storing failed, so nothing is sent.
			if (message != null) {
				Logger.debug(String.format("XMPP sender - sending message: %s", new Object[] { message }));
				sendMessage(message);
			} else {
				Logger.warn(String.format("XMPP sender - repo problem: %s", new Object[] { this.body }));
			}
		} catch (Exception e) {
			Logger.errorException(e);
		}
	}

	private TextMessage loadMessage(long msgId) {
		return VippieApplication.getMessagesStore().getMessage(1, msgId);
	}

	/**
	 * The message is stored before sending so that it has an id; an id below 0 from a failed
	 * insert makes this return null.
	 */
	private TextMessage createMessage() {
		TextMessage msg = ChatMessage.createOutgoing(1, this.address, this.body, Calendar.getInstance().getTime());

		msg = VippieApplication.getMessagesStore().addMessage(msg);

		return !isValid(msg) ? null : msg;
	}

	private boolean isValid(TextMessage message) {
		return message.getId() >= 0L;
	}

	private void sendMessage(TextMessage message) {
		// The wire message is built from this thread's address and body fields, not from the
		// stored message's fields.
		XmppMessage msg = new XmppMessage(address, body);
		msg.setPayload(message);
		try {
			VippieApplication.getXmppService().sendMessage(msg, accountId);
		} catch (Exception e) {
			Logger.errorException(e);
		}
	}
}
