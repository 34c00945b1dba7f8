/*
 * Controls with a single end button, which onBind sets to hang up the given call through the
 * owner's call manager.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

class OutgoingCallControls extends CallOperation {

	private ImageButton endButton;
	private View itemView;
	
	public OutgoingCallControls(View itemView, SipCallManager manager, SipAccount account) {
		super(manager, account);
		this.itemView = itemView;
	}

	@Override
	protected View[] createViews() {
		endButton = (ImageButton) itemView.findViewById(R.id.call_outgoing_end);
		return new View[] {
				endButton
		};
	}

	@Override
	protected void onBind(SipCall call) {
		this.endButton.setOnClickListener(new EndOutgoingCallListener(this, call));
	}
	
	@Override
	protected boolean isApplicable(SipCall item) {
		// These controls apply to every call, whatever its direction or state, unlike the other
		// controls, which test the call.
		return true;
	}
}
