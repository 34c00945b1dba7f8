/*
 * Applies thread-list results on the handler's looper. Code 0 carries one group (arg1 is the type,
 * obj a Vector) from ThreadMessagesLoader. Code 1 carries a SparseArray of groups from
 * ThreadsLoader. Code 2 only redraws, and is posted by ContactImageListener.
 */
package com.galravia.sip2.messages;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.galravia.sip2.R;

import java.util.Vector;

class MsgThreadsHandler extends Handler {
	final MsgThreadsActivity activity;

	MsgThreadsHandler(MsgThreadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				onThreadLoaded(msg);
				break;
			case 1:
				onThreadsLoaded(msg);
				break;
			case 2:
				activity.threadList.redraw();
				break;
		}
	}

	private void onThreadLoaded(Message msg) {
		int type = msg.arg1;
		Vector threads = (Vector) msg.obj;

		this.activity.threadList.setGroup(type, threads);

		// The count covers every group in the list, so the empty status appears only when all
		// groups are empty, not just the one reloaded here.
		if (this.activity.threadList.getThreadCount() == 0) {
			this.activity.setStatusResId(R.string.messages_empty_list);
		} else {
			this.activity.setStatusMessage(null);
		}
	}

	private void onThreadsLoaded(Message msg) {
		SparseArray groups = (SparseArray) msg.obj;

		// Every type in the array replaces its group; types not in the array keep their earlier
		// contents.
		for (int i = 0; i < groups.size(); i++) {
			int type = groups.keyAt(i);
			this.activity.threadList.setGroup(type, (Vector) groups.get(type));
		}

		if (this.activity.threadList.getThreadCount() == 0) {
			this.activity.setStatusResId(R.string.messages_empty_list);
		} else {
			this.activity.setStatusMessage(null);
		}
	}
}
