/*
 * Smack-based session for Facebook accounts whose login uses the account's token as the password.
 */
package com.galravia.sip2.service.xmpp.facebook;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.asmack.AsmackConnection;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.IOException;

public class FacebookConnection extends AsmackConnection {

    private XmppAccount account;

    public FacebookConnection(XmppAccount account) {
        this.account = account;
    }

    @Override
    protected void sendCredentials() throws SmackException, IOException, XMPPException, InterruptedException {
        // The resource is a random integer from 0 to 999; for example, Math.random() of 0.4567
        // gives 456.
        getConnection().login("YOUR_FACEBOOK_APP_ID", account.getToken(),
			            Resourcepart.from(Integer.toString((int)(1000*Math.random()))));
    }
}
