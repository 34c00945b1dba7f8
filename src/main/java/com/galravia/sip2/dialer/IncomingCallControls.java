/*
 * Controls for an incoming call: the accept, accept-with-video and reject buttons taken from the
 * row view. onBind gives each button a listener tied to the call. The video button is visible only
 * when the call has video. These controls apply to every incoming call, whatever its state.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

class IncomingCallControls extends CallOperation {
	private View itemView;
	private ImageButton acceptButton;
	private ImageButton rejectButton;
	private ImageButton acceptVideoButton;
	
	public IncomingCallControls(View itemView, SipCallManager manager, SipAccount account) {
		super(manager, account);
		this.itemView = itemView;
	}

	@Override
	protected View[] createViews() {
		acceptButton = (ImageButton) itemView.findViewById(R.id.call_incoming_accept);
		acceptVideoButton = (ImageButton) itemView.findViewById(R.id.call_incoming_accept_video);
		rejectButton = (ImageButton) itemView.findViewById(R.id.call_incoming_reject);
		
		View[] views = new View[] {
				acceptButton,
				acceptVideoButton,
				rejectButton
		};
		
		return views;
	}

	@Override
	protected void onBind(SipCall call) {
		acceptButton.setOnClickListener(new AcceptCallListener(this, call));
		// INVISIBLE rather than GONE keeps the button's space in the layout, so the other buttons
		// do not shift.
		acceptVideoButton.setVisibility(call.isVideo() ? 
				View.VISIBLE : View.INVISIBLE);
		acceptVideoButton.setOnClickListener(new AcceptVideoCallListener(this, call));
		rejectButton.setOnClickListener(new RejectCallListener(this, call));
	}
	
	@Override
	protected boolean isApplicable(SipCall item) {
		return item.isIncoming();
	}
}
