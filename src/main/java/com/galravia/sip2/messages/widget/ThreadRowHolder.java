package com.galravia.sip2.messages.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one thread row, stored as the row's tag by ThreadListAdapter.
 */
class ThreadRowHolder {
	ImageView avatar;
	TextView name;
	TextView lastMessage;
	TextView date;
}
