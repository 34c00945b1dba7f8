/*
 * Copies a vCard's avatar onto the listed account on the UI thread. It does so only when the vCard
 * belongs to that account, matched by its login@host address.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;

class UpdateAvatarRunnable implements Runnable
{
	final XmppEventListener parent;
	final XmppAccount account;
	final VCard vCard;

	UpdateAvatarRunnable(XmppEventListener parent, XmppAccount account, 
			VCard vCard)
	{
		this.parent = parent;
		this.account = account;
		this.vCard = vCard;
	}
	
	@Override
	public void run()
	{
		XmppAccount item = parent.findAccountItem(account);
		if (item != null && vCard != null)
		{
			String jid = String.format("%s@%s", new Object[] {account.getLogin(),
					account.getHost()});
			if (jid.equals(vCard.getJid()))
			{
				// Mutates the adapter's own account instance found above, so the refresh shows the
				// new avatar.
				item.setAvatar(vCard.getAvatarData());
				parent.activity.accountAdapter.notifyDataSetChanged();
			}
		}
	}
}
