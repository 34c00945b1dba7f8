package com.galravia.sip2.checkrate;

import com.galravia.sip2.api.checkrate.RateResult;

public interface CheckRateListener {
	/**
	 * HttpCheckRate calls this from its background thread, not the UI thread.
	 */
	void onRateChecked(RateResult result);
}
