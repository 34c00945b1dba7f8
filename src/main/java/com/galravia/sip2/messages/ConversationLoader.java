package com.galravia.sip2.messages;

import com.galravia.sip2.VippieApplication;

class ConversationLoader extends Thread {
	final MessagesActivity activity;
	final int type;
	final String address;

	ConversationLoader(MessagesActivity activity, int type, String address) {
		super();

		this.activity = activity;
		this.type = type;
		this.address = address;
	}

	@Override
	public void run() {
		activity.messages = activity.messageStore.getMessagesByAddress(type, address);
		// the contact of the conversation's key (the user part), as the threads list looks it up
		activity.contact = VippieApplication.getContactsDb().getContactByName(activity.address, true);
		// Message 0 hands messages and contact to the UI thread, so both fields must be set before
		// it is sent.
		activity.handler.sendEmptyMessage(0);
		activity.markRead();
	}
}
