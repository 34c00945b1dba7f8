/*
 * Picks the session type for an account. Facebook accounts get a FacebookConnection bound to the
 * account; all others get a plain AsmackConnection. The handler calls it only while it holds no
 * session.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.connection.XmppSession;
import com.galravia.sip2.service.xmpp.asmack.AsmackConnection;
import com.galravia.sip2.service.xmpp.facebook.FacebookConnection;

class SessionFactory {

	public XmppSession create(XmppAccount account){
		if(account.getAccountType()==AccountType.FACEBOOK)
			return new FacebookConnection(account);
		else
			return new AsmackConnection();
	}
}
