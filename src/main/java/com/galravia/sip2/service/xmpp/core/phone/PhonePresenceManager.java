/*
 * Sends presence updates to XMPP accounts while the user is on a SIP call, a native call or a
 * conference. The constructor subscribes two listeners, one for SIP events and one for telephony
 * events, and both call markBusy (presence 5) or markIdle (presence 2). release() must be called
 * to unsubscribe both, because each listener holds a reference back to this manager.
 */
package com.galravia.sip2.service.xmpp.core.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.xmpp.core.XmppAccountHandler;
import com.galravia.sip2.service.xmpp.core.XmppManager;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppException;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PhonePresenceManager {

	private final XmppManager sessionManager;

	private PhoneSessionListener sipListener = null;
	private PhoneCallStateListener phoneListener = null;
	private SipCallManager sipEngine;
	private TelephonyManager telephonyManager;


	public PhonePresenceManager(XmppManager sessionManager) {
		this.sessionManager = sessionManager;
		sipListener = new PhoneSessionListener(this);
		sipEngine = VippieApplication.getSipManager().getCallManager();
		sipEngine.addListener(sipListener);

		telephonyManager = (TelephonyManager) VippieApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new PhoneCallStateListener(this);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}


	final void markBusy() {
		updatePresence(5);
	}

	final void markIdle() {
		updatePresence(2);
	}


	// Only accounts whose presence is 2 or 3 get the new presence; and 5, as the presence sent
	// during a call is stored as the account's presence
	private void updatePresence(int presence) {
		// The account map is fetched from the XmppManager on each update. Its keys are XmppAccount
		// objects and its values are their handlers.
		Set accounts = sessionManager.getAccountHandlers().entrySet();
		for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			XmppAccountHandler manager = (XmppAccountHandler) entry.getValue();
			// For example, a call that starts while an account's presence is 3 sends 5 to that
			// account. An account with a presence other than 2, 3 or 5 is skipped.
			switch (((XmppAccount) entry.getKey()).getPresence()) {
				case 2:
				case 3:
				case 5:
					try {
						manager.sendPresence(presence, null);
					} catch (XmppException e) {
						Logger.error("XmppOnPhoneStateListeners.changeMyPresenceOn Problem with sending presence", e);
					}
					break;
			}
		}
	}


	/**
	 * Undoes both subscriptions made in the constructor; LISTEN_NONE stops the telephony callbacks
	 * to phoneListener.
	 */
	public void release() {
		sipEngine.removeListener(sipListener);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

}
