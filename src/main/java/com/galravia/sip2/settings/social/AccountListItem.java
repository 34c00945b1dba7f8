/*
 * Wraps an account as one row of the accounts list, together with its latest connection state and
 * error info. Equality depends only on the wrapped account, so a fresh item built from an equal
 * account finds the existing row.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

class AccountListItem
{
	/**
	 * Stays null until a status update arrives; getState reports that as DISCONNECTED.
	 */
	private ConnectionState state;
	private XmppAccount account;
	private XmppError connectionInfo;

	public AccountListItem(final XmppAccount account)
	{
		this.account = account;
	}

	XmppAccount getAccount()
	{
		return account;
	}
	
	ConnectionState getState()
	{
		return null == state ? ConnectionState.DISCONNECTED : state;
	}

	void setState(final ConnectionState state)
	{
		this.state = state;
	}

	XmppError getConnectionInfo()
	{
		return connectionInfo;
	}
	
	void setConnectionInfo(final XmppError connectionInfo)
	{
		this.connectionInfo = connectionInfo;
	}
	
	@Override
	public boolean equals(Object other)
	{
		boolean result = false;
		if (this == other)
		{
			result = true;
		}
		else if (null != other && getClass() == other.getClass())
		{
			XmppAccount otherAccount = ((AccountListItem) other).getAccount();
			// Only the accounts are compared, so state and connection info are ignored. The item's
			// account must be non-null or this throws.
			result = account.equals(otherAccount);
		}
		return result;
	}
}
