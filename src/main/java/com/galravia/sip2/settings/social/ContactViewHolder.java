/*
 * Holds references to a contact row's child views so they are looked up once; the setters only
 * store them, and the package-visible fields can be read directly.
 */
package com.galravia.sip2.settings.social;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class Holds contact row 
 */
class ContactViewHolder
{
	/**
	 * Each field stays null until its setter is called.
	 */
	ImageView avatar;
	TextView unreadCount;
	TextView name;
	ImageView presenceIcon;
	TextView presenceText;
	ImageView statusIcon;

	public void setAvatar(ImageView image)
	{
		avatar = image;
	}

	public void setUnreadCount(TextView count)
	{
		unreadCount = count;
	}

	public void setName(TextView name)
	{
		this.name = name;
	}

	public void setPresenceText(TextView text)
	{
		this.presenceText = text;
	}

	public void setPresenceIcon(ImageView presenceIcon)
	{
		this.presenceIcon = presenceIcon;
	}

	public void setStatusIcon(ImageView statusIcon)
	{
		this.statusIcon = statusIcon;
	}
}
