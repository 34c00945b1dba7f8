/*
 * Holds an active flag together with the latest array of calls and the current call, which
 * setCalls replaces as a pair.
 */
package com.galravia.sip2.dialer;

import android.content.Intent;

import com.jalvatra.sip.SipCall;

public class CallStateHolder {
	private boolean active;
	private SipCall[] calls;
	private SipCall currentCall;
	
	public CallStateHolder() {
		// Starts as an empty array rather than null. setCalls stores whatever array it receives,
		// null included.
		calls = new SipCall[0];
	}
	
	public void setActive() {
		active = true;
	}
	
	public void setInactive() {
		active = false;
	}
	
	public void reset() {
		
	}
	
	public boolean isActive() {
		return active;
	}
	
	public SipCall[] getCalls() {
		return calls;
	}
	
	public SipCall getCurrentCall() {
		return currentCall;
	}
	
	public void setCalls(SipCall[] calls, SipCall currentCall) {
		this.calls = calls;
		this.currentCall = currentCall;
	}
	
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) 
		{
	}
}
