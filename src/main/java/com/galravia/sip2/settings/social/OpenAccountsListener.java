/*
 * Click handler that starts AccountsActivity from the social hub activity it was given; the
 * clicked view itself is ignored.
 */
package com.galravia.sip2.settings.social;

import android.content.Intent;
import android.view.View;

class OpenAccountsListener implements View.OnClickListener
{

	final SocialHubActivity activity;

	OpenAccountsListener(SocialHubActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent accountIntent = new Intent(activity, AccountsActivity.class);
		activity.startActivity(accountIntent);
	}

}
