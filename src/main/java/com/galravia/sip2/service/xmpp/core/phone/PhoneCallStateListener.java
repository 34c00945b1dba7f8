/*
 * Turns Android telephony call states into presence changes on the PhonePresenceManager that owns
 * it; that manager registers it with TelephonyManager and unregisters it in release().
 */
package com.galravia.sip2.service.xmpp.core.phone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallStateListener extends PhoneStateListener {

	final PhonePresenceManager presenceManager;


	PhoneCallStateListener(PhonePresenceManager presenceManager) {
		this.presenceManager = presenceManager;
	}


	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				presenceManager.markIdle();
				break;
			// Ringing and off-hook both count as busy. Any other state value matches no case and
			// changes nothing.
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				presenceManager.markBusy();
				break;
		}
	}

}
