package com.galravia.sip2.settings.social;

import android.widget.ImageView;
import android.widget.TextView;

class HubContactRowHolder
{
	private ImageView avatar;
	private TextView nameText;
	private TextView statusText;
	private ImageView icon;
	private TextView detailText;

	public ImageView getAvatar()
	{
		return avatar;
	}

	public void setAvatar(final ImageView image)
	{
		avatar = image;
	}

	public TextView getName()
	{
		return nameText;
	}

	public void setName(final TextView text)
	{
		nameText = text;
	}

	public TextView getStatusText()
	{
		return statusText;
	}

	public void setStatusText(final TextView status)
	{
		statusText = status;
	}

	public ImageView getIcon()
	{
		return icon;
	}

	public void setIcon(final ImageView image)
	{
		icon = image;
	}

	public TextView getDetailText()
	{
		return detailText;
	}

	public void setDetailText(final TextView text)
	{
		detailText = text;
	}
}
