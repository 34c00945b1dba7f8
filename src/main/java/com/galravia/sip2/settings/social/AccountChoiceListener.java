/*
 * Handles the pick from the account-type dialog by creating a new account of the chosen type.
 * Facebook accounts go to a browser-style Facebook login, and every other type opens the account
 * settings dialog.
 */
package com.galravia.sip2.settings.social;

import android.content.DialogInterface;

import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;

import java.util.List;

class AccountChoiceListener implements DialogInterface.OnClickListener
{
	final AccountsActivity activity;
	final List accounts;
	
	AccountChoiceListener(AccountsActivity activity, List accounts)
	{
		this.activity = activity;
		this.accounts = accounts;
	}
	
	@Override
	public void onClick(final DialogInterface dialogInterface, final int chosen)
	{
		// The chosen index selects from the same list the dialog was built from, so its entries
		// must be AccountType values in dialog order.
		XmppAccount account = XmppAccount.newForType((AccountType) accounts
				.get(chosen));
		if (account.getAccountType() == AccountType.FACEBOOK)
		{
			FacebookLoginHelper helper = new FacebookLoginHelper(account,
					activity.accountService);
			helper.authorize(activity, AccountsActivity.PERMISSIONS);
		} else
		{
			// AddAccountCallback hands a saved account to the activity's account service.
			new AccountSettingsDialog(activity, account,
					new AddAccountCallback(this)).show();
		}
	}
}
