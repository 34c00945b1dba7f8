/*
 * Process-wide message store that sends each operation to the SIP repository (type or folder 0) or
 * the XMPP repository (type or folder 1). Listeners are told after writes: onThreadsChanged after
 * inserts and deletes, onMessageChanged after updates. Public data methods synchronize on the
 * store, so database access is serialized and listeners are called while that lock is held.
 * Lookups by id or address, and status updates, use only the SIP repository.
 */
package com.galravia.sip2.messages;

import android.content.Context;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.util.Logger;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessageStoreImpl implements com.jalvatra.messages.MessageStore {
	/**
	 * A CopyOnWriteArraySet lets notification loops iterate safely while other threads add or
	 * remove listeners; adding the same listener twice keeps one entry.
	 */
	private Set listeners;
	private SipMessageRepository sipRepository;
	private XmppMessageRepository xmppRepository;

	private static MessageStoreImpl instance;
	
	protected MessageStoreImpl(Context context) {
		this.sipRepository = new SipMessageRepository();
		this.xmppRepository = new XmppMessageRepository();

		this.listeners = new CopyOnWriteArraySet();
	}

	/**
	 * Lazy singleton. The null check and the construction happen under the class lock, so
	 * concurrent first calls create a single instance.
	 */
	public static com.jalvatra.messages.MessageStore getInstance() {
		synchronized (MessageStoreImpl.class) {
			if (instance == null) {
				instance = new MessageStoreImpl(VippieApplication.getAppContext());
			}
		}
		return instance;
	}

	@Override
	public void addListener(MessageListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(MessageListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public synchronized TextMessage addMessage(TextMessage msg) {
		// A message type other than 0 or 1 leaves repo null, so nothing is stored and null is
		// returned.
		MessageRepository repo = null;
		TextMessage rslt = null;

		switch (msg.getMessageType()) {
			case 0:
				repo = this.sipRepository;
				break;
			case 1:
				repo = this.xmppRepository;
				break;
		}

		if (repo != null) {
			rslt = repo.insert(msg);
			// An id of -1 from a failed insert skips the notification, but the message is still
			// returned.
			if (rslt.getId() >= 0L) {
				notifyThreadsChanged(rslt.getMessageType());
			}
		}

		return rslt;
	}

	@Override
	public synchronized void updateMessage(TextMessage msg) {
		switch (msg.getMessageType()) {
			case 0:
				this.sipRepository.update(msg);
				notifyMessageChanged(msg);
				break;
			case 1:
				this.xmppRepository.update(msg);
				notifyMessageChanged(msg);
				break;
		}
	}

	@Override
	public synchronized TextMessage getMessage(int type, long msgId) {
		TextMessage rslt = null;
		// Only type 0 is looked up; any other type returns null.
		switch (type) {
			case 0:
				rslt = this.sipRepository.getById(msgId);
				break;
		}
		return rslt;
	}

	@Override
	public synchronized Vector getMessagesByAddress(int folder, String address) {
		Vector rslt = null;
		// Only folder 0 is queried; any other folder returns null, not an empty Vector.
		switch (folder) {
			case 0:
				rslt = this.sipRepository.getConversation(address);
				break;
		}
		return rslt;
	}

	@Override
	public synchronized void deleteMessage(int folder, long msgId) {
		switch (folder) {
			case 0:
				this.sipRepository.deleteById(msgId);
				notifyThreadsChanged(0);
				break;
			case 1:
				this.xmppRepository.deleteById(msgId);
				notifyThreadsChanged(1);
				break;
		}
	}

	@Override
	public synchronized void deleteMessagesByAddress(int folder, String address) {
		switch (folder) {
			case 0:
				this.sipRepository.deleteConversation(address);
				notifyThreadsChanged(0);
				break;
			case 1:
				this.xmppRepository.deleteConversation(address);
				notifyThreadsChanged(1);
				break;
		}
	}

	@Override
	public synchronized Vector getThreads(int folder) {
		Vector rslt = null;
		switch (folder) {
			case 0:
				rslt = this.sipRepository.getThreads();
				break;
			case 1:
				rslt = this.xmppRepository.getThreads();
				break;
		}
		return rslt;
	}
	
	private void notifyThreadsChanged(int folder) {
		for (Iterator it = this.listeners.iterator(); it.hasNext(); ) {
			MessageListener listener = (MessageListener) it.next();
			listener.onThreadsChanged(folder);
		}
	}

	private void notifyMessageChanged(TextMessage message) {
		for (Iterator it = this.listeners.iterator(); it.hasNext(); ) {
			MessageListener listener = (MessageListener) it.next();
			listener.onMessageChanged(message);
		}
	}

	@Override
	public void updateStatus(long messageId, int status) {
		TextMessage msg = null;
		synchronized (this) {
			msg = this.sipRepository.getById(messageId);
		}

		if (msg != null) {
			msg.addFlags(status);
			updateMessage(msg);
		} else {
			Logger.warn("No message for msgId: " + messageId);
		}
	}
}
