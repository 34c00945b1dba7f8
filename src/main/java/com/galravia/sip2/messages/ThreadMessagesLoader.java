/*
 * Background thread that loads one message-thread type from the store, attaches a contact to each
 * thread by its title, and posts the result as code 0 with the type in arg1.
 */
package com.galravia.sip2.messages;

import android.os.Handler;
import android.os.Message;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.MessageThread;

import java.util.Iterator;
import java.util.Vector;

class ThreadMessagesLoader extends Thread {
	private int threadType;
	private Handler handler;

	public ThreadMessagesLoader(int type) {
		this.threadType = type;
	}

	/**
	 * Set this before start; if no handler is set when run finishes, the result is dropped.
	 */
	public void setHandler(Handler hdlr) {
		this.handler = hdlr;
	}

	@Override
	public void run() {
		int type = this.threadType;
		Vector threads = VippieApplication.getMessagesStore().getThreads(type);
		if (threads != null) {
			for (Iterator it = threads.iterator(); it.hasNext(); ) {
				MessageThread thread = (MessageThread) it.next();
				thread.setUserData(VippieApplication.getContactsDb().getContactByName(thread.getTitle(), true));
			}
		}
		Handler hdlr = this.handler;
		if (hdlr != null) {
			// A null Vector is still posted; ThreadGroupList turns it into an empty group.
			Message msg = hdlr.obtainMessage(0, type, 0, threads);
			hdlr.sendMessage(msg);
		}
	}
}
