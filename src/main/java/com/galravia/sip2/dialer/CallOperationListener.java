/*
 * Routes selections from the compact incoming-call widget to the panel for the call captured at
 * creation. Reject hangs the call up, and the two answer ids accept it as audio or video.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.galravia.sip2.R;
import com.galravia.sip2.dialer.widget.OnViewClickListener;
import com.jalvatra.sip.SipCall;

class CallOperationListener implements OnViewClickListener {

	final SipCall call;
	final ContentViewActiveCall panel;

	CallOperationListener(ContentViewActiveCall panel, SipCall call) {
		this.panel = panel;
		this.call = call;
	}

	@Override
	public void onViewClick(View v) {
		// Dispatch is by view id, so the widget must report clicks with these resource ids for any
		// action to run.
		switch (v.getId()) {
		case R.id.call_operation_reject:
			ContentViewActiveCall.accessEndCall(panel, call);
			break;
		case R.id.call_operation_answer_audio:
			ContentViewActiveCall.accessAcceptCall(panel, call, false);
			break;
		case R.id.call_operation_answer_video:
			ContentViewActiveCall.accessAcceptCall(panel, call, true);
			break;
		default:
			// unknown view
			break;
		}
	}
}
