package com.galravia.sip2.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallListener;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the calling screens: listens to the call events while the screen is
 * in front and keeps the current list of calls.
 */
public abstract class BaseCallingActivity extends Activity {

	// call being transferred, and the call it is transferred to (attended transfer)
	static SipCall pendingTransferCall;
	/**
	 * Both fields are static, so the pair is shared by every calling screen and kept across
	 * activity instances.
	 */
	static SipCall secondTransferCall;

	final List calls = new ArrayList();

	SipCall activeCall;

	// set when the listener is registered; the next update is the full refresh
	boolean listenerRegistered;

	SipCallManager callManager;

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there.
	 */
	private final Handler uiHandler = new Handler();

	private final SipCallListener callListener = new CallEventForwarder(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callManager = VippieApplication.getSipManager().getCallManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listenerRegistered = true;
		// Registered before refreshCalls so no call event between the refresh and registration is
		// missed.
		callManager.addListener(callListener);
		try {
			// delivers the current calls to the listener
			callManager.refreshCalls(callListener);
		} catch (SipException e) {
			// A failed refresh is only logged; the listener stays registered and later events
			// still arrive.
			Logger.error("BaseCallingActivity calls refresh error: " + e);
		}
	}

	@Override
	protected void onPause() {
		// Undoes onResume, so a screen in the background gets no call events.
		callManager.removeListener(callListener);
		super.onPause();
	}

	public SipCall getActiveCall() {
		return activeCall;
	}

	/**
	 * Hands the update to the main thread through uiHandler.
	 */
	void postCallsUpdate(SipCall[] calls, SipCall activeCall) {
		uiHandler.post(new CallsUpdateRunnable(this, calls, activeCall));
	}

	/**
	 * The hooks below do nothing by default; subclasses override only those they need.
	 */
	protected void onCallsRefreshed(SipCall[] calls, SipCall activeCall) {
	}

	protected void onCallsUpdated(SipCall[] calls, SipCall activeCall) {
	}

	protected void onOutgoingCall(SipCall call) {
	}

	protected void onIncomingCall(SipCall call) {
	}

	protected void onCallRinging(SipCall call) {
	}

	protected void onCallConfirmed(SipCall call) {
	}

	protected void onCallEnded(SipCall call) {
	}

	protected void onMediaStateChanged(SipCall call, int state) {
	}

	protected void onCallDTMF(SipCall call, String digits) {
	}

	protected void onCallVideoMediaStateChanged(SipCall call, int state) {
	}

	protected void onCallRemoteVideoOffer(SipCall call) {
	}

	protected void onActiveCallChanged(SipCall call) {
	}

	protected void onCallTransfer(SipCall call, SipUri target) {
	}

	protected void onCallTransferPair(SipCall call, SipCall target) {
	}

	protected void onConferenceStart(SipConference conference) {
	}

	protected void onConferenceEnd(SipConference conference) {
	}
}
