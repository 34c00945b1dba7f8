package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.contact.ContactsEventAdapter;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageListener;

import java.util.Iterator;

class ManagerEventRelay implements MessageListener {

	final XmppManager manager;
	
	ManagerEventRelay(XmppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onThreadsChanged(int status) {
		notifyListeners(null);
	}

	@Override
	public void onMessageChanged(Message2 message) {
		notifyListeners(message);
	}

	private void notifyListeners(Message2 message) {
		Iterator iterator = manager.listeners.iterator();
		while (iterator.hasNext()) {
			((ContactsEventAdapter)iterator.next()).onConversationChanged(message);
		}
	}

}
