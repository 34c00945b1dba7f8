/*
 * Bulk version of the single-account add, used for the initial list of accounts. It adds one row
 * and one detail request per account, then refreshes the list once.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;

import java.util.List;

class AddAccountsRunnable implements Runnable
{
	final XmppEventListener parent;
	final List accounts;

	AddAccountsRunnable(XmppEventListener parent, List accounts)
	{
		this.parent = parent;
		this.accounts = accounts;
	}

	@Override
	public void run()
	{
		if (null != parent.activity.accountAdapter)
		{
			// The raw list is cast per element, so any entry that is not an XmppAccount throws
			// ClassCastException.
			for (Object obj : accounts)
			{
				XmppAccount account = (XmppAccount)obj;
				parent.activity.accountAdapter
						.add(new AccountListItem(account));
				parent.activity.accountService.loadContactDetails(account);
			}
			// One refresh for the whole batch instead of one per account.
			parent.activity.accountAdapter.notifyDataSetChanged();
		}
	}
}
