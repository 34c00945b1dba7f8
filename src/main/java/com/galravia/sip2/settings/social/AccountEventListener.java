/*
 * Passes account-dialog results to the activity's account service. A saved account is added and an
 * updated one is passed to blockContact, both only when non-null and valid. A failure shows a
 * toast with the exception message.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;

class AccountEventListener implements AccountListener
{
	final AccountsActivity activity;
	
	AccountEventListener(AccountsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAccountSaved(final XmppAccount account)
	{
		// The null check comes first, so isValidAccount is never given null.
		if (null != account && AccountsActivity.isValidAccount(account))
			activity.accountService.addContact(account);
	}

	@Override
	public void onAccountFailed(final XmppAccount account, final Exception e)
	{
		activity.showToast("Adding account failed! " + e.getMessage());
	}

	@Override
	public void onAccountUpdated(final XmppAccount account)
	{
		if (null != account && AccountsActivity.isValidAccount(account))
			activity.accountService.blockContact(account);
	}
	
}
