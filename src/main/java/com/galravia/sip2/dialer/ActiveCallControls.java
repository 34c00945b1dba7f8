/*
 * Controls for an ongoing outgoing call: the mic mute, speaker and hang-up buttons found in the
 * row view. createViews looks up the buttons and paints their first icons. onBind attaches
 * listeners tied to one call. The toggle listeners call back into updateMicState and ensureViews,
 * so the icons follow the account's mute and speaker state.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

class ActiveCallControls extends CallOperation {

	private ImageButton micButton;
	private ImageButton speakerButton;
	private ImageButton endButton;
	private View itemView;
	
	public ActiveCallControls(View itemView, SipCallManager manager, SipAccount account) {
		super(manager, account);
		this.itemView = itemView;
	}

	@Override
	protected View[] createViews() {
			
		micButton = (ImageButton) itemView.findViewById(R.id.call_outgoing_toggle_mic);
		speakerButton = (ImageButton) itemView.findViewById(R.id.call_outgoing_toggle_speaker);
		endButton = (ImageButton) itemView.findViewById(R.id.call_outgoing_end);
	
		// Passing null paints the mic-off icon before any call is bound.
		updateMicState(null);
		ensureViews();
		
		return new View[] {
				micButton,
				speakerButton,
				endButton
		};
	}
	
	@Override
	protected void onBind(SipCall call) {
		micButton.setOnClickListener(new MicToggleListener(this, call));
		speakerButton.setOnClickListener(new SpeakerToggleListener(this));
		endButton.setOnClickListener(new EndCallListener(this, call));
	}
	
	final void updateMicState(SipCall call) {
		boolean showMicOffIcon = call == null || !getAccount().isMicMuted(call.getId());
		micButton.setImageResource(showMicOffIcon ? R.drawable.button_calling_toggle_mic_off : R.drawable.button_calling_toggle_mic);
	}
	
	final void ensureViews() {
		// When the speaker is on, the speaker_off drawable is shown; when it is off, the plain
		// speaker drawable is shown.
		speakerButton.setImageResource(getAccount().isSpeakerOn() ? R.drawable.button_calling_toggle_speaker_off : R.drawable.button_calling_toggle_speaker);
	}
	
	@Override
	protected boolean isApplicable(SipCall item) {
		// Outgoing calls qualify until they reach the disconnected state.
		return item.isOutgoing() && item.getState() != SipCall.STATE_DISCONNECTED;
	}
}
