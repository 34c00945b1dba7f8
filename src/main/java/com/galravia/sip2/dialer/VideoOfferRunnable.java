/*
 * Runnable that, unless the activity is finishing, refreshes the SIP manager's JNI manager and
 * then shows the video offer dialog for the call it was created with.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipCall;

class VideoOfferRunnable implements Runnable {
	final NewCallingActivity callingActivity;
	final SipCall call;

	VideoOfferRunnable(NewCallingActivity callingActivity, SipCall call) {
		this.callingActivity = callingActivity;
		this.call = call;
	}
	@Override
	public void run() {
		if (!callingActivity.isFinishing()) {
			VippieApplication.getSipManager().getJniManager().refresh();
			callingActivity.showVideoOfferDialog(call);
		}
	}
}
