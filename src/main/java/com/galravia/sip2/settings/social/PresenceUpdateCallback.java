package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.contact.ContactsManagerApi;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;

class PresenceUpdateCallback implements PresenceTextCallback
{
	final ContactsManagerApi accountService;

	PresenceUpdateCallback(ContactsManagerApi accountService)
	{
		this.accountService = accountService;
	}

	@Override
	public void onPresenceChanged(XmppAccount account, XmppPresence presence)
	{
		// Passes every presence change straight to the contacts manager, with no check or
		// filtering.
		accountService.updatePresence(account, presence);
	}
}
