package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

/**
 * Stores a new connection state and error info on the matching account row, on the UI thread. The
 * row is found by a linear scan of the accounts adapter.
 */
class UpdateStatusRunnable implements Runnable
{
	final XmppEventListener parent;
	final XmppAccount account;
	final ConnectionState state;
	final XmppError info;
	
	UpdateStatusRunnable(XmppEventListener parent, XmppAccount account,
			ConnectionState state, XmppError info)
	{
		this.parent = parent;
		this.account = account;
		this.state = state;
		this.info = info;
	}

	@Override
	public void run()
	{
		boolean found = false;
		// Stops at the first row whose account equals the given one; later duplicates are not
		// updated.
		for (int i = 0; i < parent.activity.accountAdapter.getCount(); i++)
		{
			AccountListItem item = parent.activity.
					accountAdapter.getItem(i);
			if (item.getAccount().equals(account))
			{
				item.setState(state);
				item.setConnectionInfo(info);
				found = true;
				break;
			}
		}
		
		// Skips the refresh when no row matched, e.g. when the status arrives before the account
		// is listed.
		if (found)
			parent.activity.accountAdapter.notifyDataSetChanged();
	}
}
