/*
 * Two-view holder for rows with a title and subtitle. Each getter returns null until its setter is
 * called.
 */
package com.galravia.sip2.settings.social;

import android.widget.TextView;

/**
 * Holds two text fields.
 * 
 */
class TextPairHolder
{
	private TextView title;
	private TextView subtitle;

	public void setTitle(final TextView view)
	{
		title = view;
	}

	public TextView getTitle()
	{
		return title;
	}

	public TextView getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(final TextView view)
	{
		subtitle = view;
	}

}
