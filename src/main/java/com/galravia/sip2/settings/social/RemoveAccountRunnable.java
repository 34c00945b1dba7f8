/*
 * Removes an account's row on the UI thread by building a throwaway list item for it. This works
 * because AccountListItem equality compares only the wrapped account.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;

class RemoveAccountRunnable implements Runnable
{
	final XmppEventListener parent;
	final XmppAccount account;

	RemoveAccountRunnable(XmppEventListener parent, XmppAccount account)
	{
		this.parent = parent;
		this.account = account;
	}

	@Override
	public void run()
	{
		// Does nothing while the accounts adapter has not been created.
		if (null != parent.activity.accountAdapter)
		{
			parent.activity.accountAdapter.remove(new AccountListItem(account));
			parent.activity.accountAdapter.notifyDataSetChanged();
		}
	}
}
