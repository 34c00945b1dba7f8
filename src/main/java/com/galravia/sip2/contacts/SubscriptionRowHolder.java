/*
 * Holds the child views and checkbox listener of one subscription row, stored as the row's tag.
 */
package com.galravia.sip2.contacts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SubscriptionRowHolder {
	TextView nameView;
	ImageView icon;
	CheckBox checkBox;
	SubscriptionCheckListener listener;
}
