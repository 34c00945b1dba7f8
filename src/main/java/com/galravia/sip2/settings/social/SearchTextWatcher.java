/*
 * Filters the activity's contacts after each search text change, but only while the search field
 * has focus, so text set while unfocused leaves searchQuery and the filter alone.
 */
package com.galravia.sip2.settings.social;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher
{

	final SocialHubActivity activity;

	SearchTextWatcher(SocialHubActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (activity.searchInput.isFocused())
		{
			activity.searchQuery = s.toString();
			// Empty text shows all contacts instead of filtering.
			if (activity.searchQuery.equals(""))
			{
				activity.contactsService.showAllContacts();
			}
			else
			{
				activity.contactsService.applyFilter(activity.searchQuery);
			}
		}
	}
}
