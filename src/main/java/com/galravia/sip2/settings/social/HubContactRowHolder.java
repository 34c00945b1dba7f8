/*
 * Holds the views of one contact row: avatar, presence icon, name, last message and unread count.
 * Each has a getter and setter, so a row's children can be looked up once and kept. There is no
 * other logic. A getter returns null until its setter has been called.
 */
package com.galravia.sip2.settings.social;

import android.widget.ImageView;
import android.widget.TextView;

class HubContactRowHolder
{
	private ImageView avatar;
	private TextView lastMessageText;
	private TextView nameText;
	private ImageView presenceIcon;
	private TextView unreadCountText;

	public ImageView getAvatar()
	{
		return avatar;
	}

	public void setAvatar(final ImageView image)
	{
		avatar = image;
	}

	public TextView getLastMessage()
	{
		return lastMessageText;
	}

	public void setLastMessage(final TextView text)
	{
		lastMessageText = text;
	}

	public TextView getName()
	{
		return nameText;
	}

	public void setName(final TextView text)
	{
		nameText = text;
	}

	public ImageView getPresenceIcon()
	{
		return presenceIcon;
	}

	public void setPresenceIcon(final ImageView image)
	{
		presenceIcon = image;
	}

	public TextView getUnreadCount()
	{
		return unreadCountText;
	}

	public void setUnreadCount(final TextView text)
	{
		unreadCountText = text;
	}
}
