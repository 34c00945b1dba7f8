/*
 * Background thread that loads every default thread type, attaches a contact to each thread, and
 * posts all groups together as code 1 in a SparseArray keyed by type.
 */
package com.galravia.sip2.messages;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.MessageThread;

import java.util.Iterator;
import java.util.Vector;

class ThreadsLoader extends Thread {
	private Handler handler;

	public void setHandler(Handler hdlr) {
		this.handler = hdlr;
	}

	@Override
	public void run() {
		SparseArray groups = new SparseArray(4);
		int[] types;
		// Types are visited in array order; each type has its own store query, plus one contact
		// lookup per thread.
		int len = (types = MsgThreadsActivity.getDefaultTypes()).length;
		for (int i = 0; i < len; i++) {
			int type = types[i];
			Vector threads = loadThreads(type);
			// A type the store does not serve maps to null here; setGroup later swaps that for an
			// empty list.
			groups.put(type, threads);
		}

		// The handler field is read once into a local, so it is checked and used as the same
		// value.
		Handler hdlr = this.handler;
		if (hdlr != null) {
			Message msg = hdlr.obtainMessage(1, groups);
			hdlr.sendMessage(msg);
		}
	}

	private Vector loadThreads(int type) {
		Vector threads = VippieApplication.getMessagesStore().getThreads(type);
		if (threads != null) {
			for (Iterator it = threads.iterator(); it.hasNext(); ) {
				MessageThread thread = (MessageThread) it.next();
				thread.setUserData(VippieApplication.getContactsDb().getContactByName(thread.getTitle(), true));
			}
		}

		return threads;
	}
}
