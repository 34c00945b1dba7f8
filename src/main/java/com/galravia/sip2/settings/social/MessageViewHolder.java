/*
 * Keeps the views of one message row for MessagesAdapter. The adapter fills it when a row is
 * inflated and reads the fields directly when binding.
 */
package com.galravia.sip2.settings.social;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Message row view holder.
 * 
 */
class MessageViewHolder
{
	/**
	 * Timestamp rows get a holder whose fields all stay null.
	 */
	ImageView avatar;
	TextView address;
	TextView text;
	TextView date;

	public void setAvatar(final ImageView avatar)
	{
		this.avatar = avatar;
	}

	public void setAddress(final TextView address)
	{
		this.address = address;
	}

	public void setText(final TextView text)
	{
		this.text = text;
	}

	public void setDate(final TextView date)
	{
		this.date = date;
	}
}
