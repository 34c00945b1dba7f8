/*
 * Shows a rate result on CheckrateActivity's views, on the handler's thread, when it receives
 * message code 1.
 */
package com.galravia.sip2.dialer;

import android.os.Handler;
import android.os.Message;

import com.galravia.sip2.api.checkrate.RateResult;

class CheckrateHandler extends Handler {
	
	final CheckrateActivity activity;
	
	CheckrateHandler(final CheckrateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 1:
				// The object is cast to RateResult, as posted by CheckrateResultListener. The
				// duration is formatted by the activity before it is displayed.
				RateResult result = (RateResult) msg.obj;
				activity.destinationView.setText(result.destination);
				activity.rateView.setText(result.rate);
				activity.durationView.setText(activity.formatDuration(result.duration));
				break;
		}
	}
}
