/*
 * Runs UI updates for the conversation screen on the handler's looper. Background workers set
 * fields on the activity and then post a what code. Code 0 applies the loaded conversation, 1
 * appends one message, 2 refreshes the list, 3 sets the title icon from arg1, and 4 shows obj as a
 * long toast.
 */
package com.galravia.sip2.messages;

import android.os.Handler;
import android.widget.Toast;

import com.galravia.sip2.R;
import com.jalvatra.messages.TextMessage;

class MessagesHandler extends Handler {
	final MessagesActivity activity;

	MessagesHandler(MessagesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
			case 0:
				onThreadsLoaded(msg);
				break;
			case 1:
				onMessageReceived(msg);
				break;
			case 2:
				// Refresh only; the adapter's data is not changed.
				activity.messageAdapter.notifyDataSetChanged();
				break;
			case 3:
				activity.titlePanel.setIcon(msg.arg1);
				break;
			case 4:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
		}
	}

	private void onMessageReceived(android.os.Message msg) {
		TextMessage message = (TextMessage) msg.obj;
		if (message != null) {
			activity.messageAdapter.addMessage(message);
			activity.messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the contact and messages fields that ConversationLoader wrote before it posted code 0;
	 * posting any earlier would show stale or null data.
	 */
	private void onThreadsLoaded(android.os.Message msg) {
		activity.messageAdapter.setContact(activity.contact);
		activity.messageAdapter.setMessages(activity.messages);
		activity.clearLoading();
		activity.loadIfPending();
		// A null list and an empty list both show the empty-list status text.
		if (activity.messages != null && activity.messages.size() > 0) {
			activity.setStatusMessage(null);
		} else {
			activity.setStatusResId(R.string.messages_empty_list);
		}
		activity.messageAdapter.notifyDataSetChanged();
	}
}
