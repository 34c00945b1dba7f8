/*
 * Adds one account row on the UI thread, then asks the account service for that account's details.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;

class AddAccountRunnable implements Runnable
{
	final XmppEventListener parent;
	final XmppAccount account;

	AddAccountRunnable(XmppEventListener parent, XmppAccount account)
	{
		this.parent = parent;
		this.account = account;
	}

	@Override
	public void run()
	{
		// If the adapter is not built yet, the account is neither listed nor looked up.
		if (null != parent.activity.accountAdapter)
		{
			parent.activity.accountAdapter.add(new AccountListItem(account));
			parent.activity.accountService.loadContactDetails(account);
			// A single refresh after both steps redraws the list with the new row.
			parent.activity.accountAdapter.notifyDataSetChanged();
		}
	}
}
