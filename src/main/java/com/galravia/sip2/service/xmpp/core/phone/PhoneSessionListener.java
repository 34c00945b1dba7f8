/*
 * Forwards SIP call events to PhonePresenceManager. Incoming calls, outgoing calls and conference
 * starts mark the user busy, while the end of a call or a conference marks them idle.
 */
package com.galravia.sip2.service.xmpp.core.phone;

import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallAdapter;

class PhoneSessionListener extends SipCallAdapter {

	final PhonePresenceManager presenceManager;


	PhoneSessionListener(PhonePresenceManager presenceManager) {
		super();
		this.presenceManager = presenceManager;
	}


	/**
	 * Creating a call changes nothing; presence waits for the incoming or outgoing callback.
	 */
	@Override
	public void onCallCreated(SipCall call) {
	}


	@Override
	public void onIncomingCall(SipCall call) {
		presenceManager.markBusy();
	}


	@Override
	public void onOutgoingCall(SipCall call) {
		presenceManager.markBusy();
	}


	@Override
	public void onCallEnded(SipCall call) {
		presenceManager.markIdle();
	}


	@Override
	public void onConferenceStarted(SipConference conference) {
		presenceManager.markBusy();
	}


	@Override
	public void onConferenceEnded(SipConference conference) {
		presenceManager.markIdle();
	}

}
