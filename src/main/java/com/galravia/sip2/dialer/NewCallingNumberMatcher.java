/*
 * Validator that stays valid only while the activity has an active call whose remote user name
 * equals the number given at construction. For example, a matcher built with "123" returns true
 * while the active call's user is "123", and false when there is no active call. The argument to
 * isStillValid is not consulted.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.contacts.UriValidator;
import com.jalvatra.sip.SipCall;

class NewCallingNumberMatcher implements UriValidator {	
	final NewCallingActivity activity;
	private String number;
	
	public NewCallingNumberMatcher(NewCallingActivity activity, String number) {
		this.activity = activity;
		this.number = number;
	}

	@Override
	public boolean isStillValid(String number) {
		SipCall call = activity.getActiveCall();
		boolean result = false;
		if(call != null) {
			String currentNumber = call.getRemoteUri().getUserName();
			if(this.number.equals(currentNumber)) {
				result = true;
			}
		}
		return result;
	}

};
