/*
 * Copies one calls snapshot into the owning activity's calls list and active call, then notifies
 * the activity.
 */
package com.galravia.sip2.dialer;

import java.util.Arrays;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class CallsUpdateRunnable implements Runnable {
	
	final BaseCallingActivity owner;
	final SipCall[] calls;
	final SipCall activeCall;
	
	CallsUpdateRunnable(BaseCallingActivity owner, SipCall[] calls, SipCall activeCall) {
		super();
		this.owner = owner;
		this.calls = calls;
		this.activeCall = activeCall;
	}

	@Override
	public void run() {
		Logger.debug(String.format("SipCallsManagerListener.onCalls: %s active:%s", Arrays.toString(calls), activeCall));
		// The list is replaced rather than merged, so it mirrors exactly this snapshot.
		owner.calls.clear();
		for (SipCall call : calls) {
			owner.calls.add(call);
		}
		owner.activeCall = activeCall;
		// The flag is cleared before onCallsRefreshed runs, so that hook fires once per
		// registration, while onCallsUpdated runs every time.
		if (owner.listenerRegistered) {
			owner.listenerRegistered = false;
			owner.onCallsRefreshed(calls, activeCall);
		}
		owner.onCallsUpdated(calls, activeCall);
	}
}
