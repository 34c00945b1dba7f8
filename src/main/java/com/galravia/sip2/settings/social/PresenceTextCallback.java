/*
 * Receives an account together with the new presence built for it.
 */
package com.galravia.sip2.settings.social;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;

interface PresenceTextCallback {
	void onPresenceChanged(XmppAccount account, XmppPresence presence);
}
