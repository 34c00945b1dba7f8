/*
 * Builds chat messages on top of TextMessage. The two factories mark the id and timestamp as unset
 * with -1 and choose the flags: outgoing messages start with FLAG_PENDING, and incoming ones start
 * with no flags.
 */
package com.galravia.sip2.messages;

import com.jalvatra.messages.TextMessage;

import java.util.Date;

public class ChatMessage extends TextMessage {

	public ChatMessage(long id, int type, String address, String body, Date date, int flags, String threadId,
			long timestamp) {
		super(id, type, address, body, date, flags, timestamp);
	}

	/**
	 * Creates new incoming message object.
	 */
	public static ChatMessage createIncoming(int type, String address, String body, Date date) {
		return new ChatMessage(-1, type, address, body, date, incomingType(), null, -1);
	}

	/**
	 * Creates new outgoing message object.
	 */
	public static ChatMessage createOutgoing(int type, String address, String body, Date date) {
		return new ChatMessage(-1, type, address, body, date, outgoingType(), null, -1);
	}

	public static int incomingType() {
		return 0;
	}

	public static int outgoingType() {
		return FLAG_PENDING;
	}
}
