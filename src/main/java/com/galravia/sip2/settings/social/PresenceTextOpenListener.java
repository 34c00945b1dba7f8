package com.galravia.sip2.settings.social;

import android.view.View;

import com.galravia.sip2.service.xmpp.XmppAccount;

class PresenceTextOpenListener implements View.OnClickListener
{
	/**
	 * Keeps the account from bind time, so a click edits the presence text of that row's account.
	 */
	final AccountAdapter adapter;
	final XmppAccount account;

	PresenceTextOpenListener(AccountAdapter adapter, XmppAccount account)
	{
		this.adapter = adapter;
		this.account = account;
	}

	@Override
	public void onClick(View v)
	{
		adapter.showPresenceTextDialog(account);
	}
}
