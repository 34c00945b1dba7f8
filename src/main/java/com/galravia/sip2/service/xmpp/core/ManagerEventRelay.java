/*
 * Forwards message-store events to every registered contacts listener as a conversation change.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.contact.ContactsEventAdapter;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageListener;

import java.util.Iterator;

class ManagerEventRelay implements MessageListener {

	final XmppManager manager;
	
	ManagerEventRelay(XmppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onThreadsChanged(int status) {
		// A thread-level change carries no single message, so listeners receive null and the
		// status code is dropped.
		notifyListeners(null);
	}

	@Override
	public void onMessageChanged(TextMessage message) {
		notifyListeners(message);
	}

	private void notifyListeners(TextMessage message) {
		// The manager's listener set is copy-on-write, so a listener may unregister while this
		// loop runs.
		Iterator iterator = manager.listeners.iterator();
		while (iterator.hasNext()) {
			((ContactsEventAdapter)iterator.next()).onConversationChanged(message);
		}
	}

}
