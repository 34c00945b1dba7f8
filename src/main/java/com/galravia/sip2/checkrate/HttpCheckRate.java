package com.galravia.sip2.checkrate;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.DeviceInfo;

/**
 * Checks rates on the provider's web service, in the form of the callback service
 * (callback.CallbackClient): the answer is "destination;rate;duration".
 */
public class HttpCheckRate extends BaseCheckRate {
	final String baseUrl;

	public HttpCheckRate() {
		// Parameters are appended to this URL as they are, so a configured checkRateUrl must end
		// with '?' or '&', like the default.
		baseUrl =
			DeviceInfo.checkRateUrl != null ?
				DeviceInfo.checkRateUrl :
				"https://" + VippieApplication.getSettings().getHost() +
				"/vsservices/checkrate.aspx?";
	}

	@Override
	public void checkRate(String prefix) {
		// Returns at once; each check runs on its own new thread.
		new RateCheckThread(this, prefix).start();
	}
}
