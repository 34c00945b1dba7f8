/*
 * Opens the conversation for a tapped row, looking up the row's thread by list position in the
 * activity's thread list.
 */
package com.galravia.sip2.messages;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.messages.MessageThread;

class ThreadClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MsgThreadsActivity activity;

	ThreadClickListener(MsgThreadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		MessageThread thread = this.activity.threadList.get(position);
		this.activity.openMessages(thread);
	}
}
