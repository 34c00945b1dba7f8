/*
 * Listener given to the settings dialog when a new account is created from the type chooser. It
 * reaches the activity through the choice listener that created it. Updates are ignored.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;

class AddAccountCallback implements AccountListener
{
	final AccountChoiceListener parent;
	
	AddAccountCallback(AccountChoiceListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onAccountSaved(final XmppAccount account)
	{
		// Invalid or null accounts are dropped without feedback.
		if (null!= account && AccountsActivity.isValidAccount(account))
			parent.activity.accountService.addContact(account);
	}
	
	@Override
	public void onAccountFailed(final XmppAccount account, final Exception e)
	{
		parent.activity.showToast("Adding account failed! "
				+ e.getMessage());
	}

	@Override
	public void onAccountUpdated(final XmppAccount account)
	{
	}
}
