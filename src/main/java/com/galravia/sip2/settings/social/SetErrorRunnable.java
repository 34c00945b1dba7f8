/*
 * Applies an XMPP error to the matching account on the UI thread. It stores the error code as the
 * account's presence and the message as its presence text.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;

class SetErrorRunnable implements Runnable
{
	final XmppEventListener parent;
	final XmppAccount account;
	final int errorCode;
	final String errorText;
	
	SetErrorRunnable(XmppEventListener parent, XmppAccount account, 
			int errorCode, String errorText)
	{
		this.parent = parent;
		this.account = account;
		this.errorCode = errorCode;
		this.errorText = errorText;
	}
	
	@Override
	public void run()
	{
		// Returns the adapter's own account object, so the setters below change the instance the
		// list shows.
		XmppAccount item = parent.findAccountItem(account);
		if (item != null)
		{
			item.setPresence(errorCode);
			item.setPresenceText(errorText);
			// The list is refreshed only when the account is listed; errors for unlisted accounts
			// are dropped.
			parent.activity.accountAdapter.notifyDataSetChanged();
		}
	}
}
