/*
 * Turns a pick from a presence list dialog into a presence change: the chosen index selects a code
 * from the owner's presence array for the account's type, and a new XmppPresence with that code
 * and the account's current presence text goes to the owner's presenceCallback.
 */
package com.galravia.sip2.settings.social;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;

class PresenceChoiceListener implements DialogInterface.OnClickListener
{
	final XmppAccount account;
	final Resources resources;
	final AccountAdapter owner;

	PresenceChoiceListener(AccountAdapter owner, Resources resources, XmppAccount accountData)
	{
		this.owner = owner;
		this.resources = resources;
		account = accountData;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String[] presences = owner.presenceValuesFor(resources,
				account.getAccountType());
		int code = Integer.valueOf(presences[which]);
		
		owner.presenceCallback.onPresenceChanged(
				account,
				new XmppPresence(account.getJid(), code,
						account.getPresenceText()));
	}

}
