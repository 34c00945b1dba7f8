/*
 * Receives clicks on rows of the accounts list. Its onItemClick body is empty, so a click has no
 * effect.
 */
package com.galravia.sip2.settings.social;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener
{
	final AccountsActivity activity;

	AccountItemClickListener(AccountsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id)
	{
	}

}
