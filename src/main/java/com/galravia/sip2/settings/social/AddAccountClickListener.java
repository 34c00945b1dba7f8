/*
 * Opens the account-type chooser when the add-account view is clicked.
 */
package com.galravia.sip2.settings.social;

import android.view.View;

class AddAccountClickListener implements View.OnClickListener
{
	final AccountsActivity activity;

	AddAccountClickListener(AccountsActivity activity)
	{
		this.activity =activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showAccountTypeDialog();
	}

}
