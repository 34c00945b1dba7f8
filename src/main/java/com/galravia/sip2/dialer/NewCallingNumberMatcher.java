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
			String currenNumber = call.getRemoteUri().getUserName();
			if(this.number.equals(currenNumber)) {
				result = true;
			}
		}
		return result;
	}

};
