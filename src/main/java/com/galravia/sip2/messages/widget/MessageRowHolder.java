package com.galravia.sip2.messages.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one message row.
 */
class MessageRowHolder {
	ImageView avatar;
	TextView address;
	TextView text;
	TextView date;
}
