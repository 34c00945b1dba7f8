/*
 * Forwards each checked rate to the activity's handler as message code 1, so that CheckrateHandler
 * updates the views on its thread.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.checkrate.CheckRateListener;
import com.galravia.sip2.api.checkrate.RateResult;

class CheckrateResultListener implements CheckRateListener {
	final CheckrateActivity activity;

	CheckrateResultListener(final CheckrateActivity checkrateActivity) {
		this.activity = checkrateActivity;
	}
	@Override
	public void onRateChecked(RateResult result) {
		activity.handler.sendMessage(activity.handler.obtainMessage(1, result));
	}
}
