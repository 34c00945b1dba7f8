/*
 * Callbacks for reporting that an account was saved, failed with an exception, or was updated.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;

public interface AccountListener
{
	void onAccountSaved(XmppAccount account);
	void onAccountFailed(XmppAccount account, Exception error);
	void onAccountUpdated(XmppAccount account);
}
