/*
 * When the search field gains focus, copies its current text into the activity's searchQuery;
 * losing focus changes nothing.
 */
package com.galravia.sip2.settings.social;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {

	final SocialHubActivity activity;

	SearchFocusListener(SocialHubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus) {
			activity.searchQuery = activity.searchInput.getText().toString();
		}

	}
}
