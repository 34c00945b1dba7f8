/*
 * Bridges contact-service callbacks, which may come from other threads, to the accounts screen.
 * Each callback that changes what is shown wraps its arguments in a runnable and posts it with
 * runOnUiThread. The adapter is then only touched on the UI thread. The runnables reach the
 * activity and findAccountItem through this listener. A presence change is ignored, and a block
 * posts a runnable that does nothing.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.contact.ContactsListener;
import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

import java.util.List;

class XmppEventListener implements ContactsListener
{
	final AccountsActivity activity;

	XmppEventListener(AccountsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onContactDetails(final XmppAccount account, final ConnectionState state,
			final XmppError info)
	{
		// Views and adapters must be changed on the UI thread, so the update is posted instead of
		// run here.
		activity.runOnUiThread(
				new UpdateStatusRunnable(this, account, state, info));
	}
	
	@Override
	public void onContactAdded(final XmppAccount account)
	{
		activity.runOnUiThread(new AddAccountRunnable(this, account));
	}
	
	@Override
	public void onContactRemoved(final XmppAccount account)
	{
		activity.runOnUiThread(new RemoveAccountRunnable(this, account));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onContactsLoaded(final List contacts)
	{
		// The raw list is passed on unchecked; AddAccountsRunnable casts each element to
		// XmppAccount.
		activity.runOnUiThread(new AddAccountsRunnable(this, contacts));
	}

	@Override
	public void onContactBlocked(final XmppAccount account)
	{
		activity.runOnUiThread(new NoOpRunnable(this));
	}

	@Override
	public void onPresenceChanged(XmppAccount account, XmppPresence presence)
	{
	}

	@Override
	public void onError(final XmppAccount account, final int error,
			final String message)
	{
		activity.runOnUiThread(new SetErrorRunnable(this, account, error,
				message));
	}

	@Override
	public void onContactStatusChanged(final XmppAccount account,
			final VCard vCard)
	{
		activity.runOnUiThread(new UpdateAvatarRunnable(this, account, vCard));
	}

	/**
	 * Returns the adapter's own equal account, not the argument, so callers can modify what the
	 * list shows. It returns null when no row matches. The adapter must already exist.
	 */
	final XmppAccount findAccountItem(XmppAccount account)
	{
		XmppAccount current = null;
		
		for (int i = 0; i < activity.accountAdapter.getCount(); i++)
		{
			current = activity.accountAdapter.getItem(i).getAccount();
			if (current.equals(account))
				return current;
		}
		
		return null;
	}
	
	@Override
	public void onContactUnblocked(XmppAccount account)
	{
		activity.runOnUiThread(new ShowContactAddedRunnable(this));
	}	
}
