/*
 * Controls for an outgoing call that failed: a retry button and a close button taken from the row
 * view, each bound to the call in onBind.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

class FailedCallControls extends CallOperation {
	private View itemView;
	private ImageButton acceptButton;
	private ImageButton closeButton;
	
	public FailedCallControls(View itemView, SipCallManager manager, SipAccount account) {
		super(manager, account);
		this.itemView = itemView;
	}

	@Override
	protected View[] createViews() {
		// The retry button uses the same view id that IncomingCallControls uses for its accept
		// button.
		acceptButton = (ImageButton) itemView.findViewById(R.id.call_incoming_accept);
		closeButton = (ImageButton) itemView.findViewById(R.id.call_outgoing_close);

		return new View[] {
				acceptButton,
				closeButton
		};
	}

	@Override
	protected void onBind(SipCall call) {
		acceptButton.setOnClickListener(new RetryFailedCallListener(this, call));
		closeButton.setOnClickListener(new CloseCallListener(this, call));
	}

	@Override
	protected boolean isApplicable(SipCall item) {
		// Failure means a positive error code, the same test the status text uses to show failed.
		return item.isOutgoing() && 
				item.getErrorCode() > 0;
	}
}
