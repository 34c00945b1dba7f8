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
		activity.sipSession = VippieApplication.getContactsDb().getContactByName(address, true);
		activity.handler.sendEmptyMessage(0);
		activity.markRead();
	}
}
