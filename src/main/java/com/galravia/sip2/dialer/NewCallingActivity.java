package com.galravia.sip2.dialer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.AvatarLoader;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * In-call screen: the active call panel when there is an active call,
 * otherwise the list of calls. Closes itself when no call is left.
 */
public class NewCallingActivity extends BaseCallingActivity {

	NewCallingHandler handler;

	private AvatarLoader avatarLoader;

	private ContentViewActiveCall contentView;

	private CallsListPanel callsListPanel;

	private ProximitySensorController proximityController;

	private Dialog videoOfferDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the call screen over the lock screen and turns the display on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.new_calling);

		handler = new NewCallingHandler(this);
		avatarLoader = new AvatarLoader();
		SipAccount account = VippieApplication.getSipManager().getMediaController();
		contentView = new ContentViewActiveCall(this, callManager, account, avatarLoader);
		callsListPanel = new CallsListPanel(this, callManager, account, avatarLoader, handler);
		proximityController = new ProximitySensorController(this);

		handleNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent, not the one that created the
		// activity.
		setIntent(intent);
		handleNewIntent(intent);
	}

	@Override
	protected void onPause() {
		proximityController.setSensorEnabled(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dismissVideoOfferDialog();
		contentView.reset();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		contentView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCallsUpdated(SipCall[] calls, SipCall activeCall) {
		// No calls left closes the screen. The sensor is turned off first so it does not stay on
		// after finish.
		if (calls.length == 0) {
			Logger.info("NewCallingActivity: no calls left, closing");
			proximityController.setSensorEnabled(false);
			finish();
			return;
		}

		contentView.setCalls(calls, activeCall);
		callsListPanel.setCalls(calls, activeCall);
		// a call being set up shows its state in the calls list
		if (activeCall != null && (activeCall.isConnected() || activeCall.isIncoming())) {
			callsListPanel.setInactive();
			contentView.setActive();
		} else {
			contentView.setInactive();
			callsListPanel.setActive();
		}

		// The proximity sensor runs only while the active call is connected, not while ringing or
		// being set up.
		proximityController.setSensorEnabled(activeCall != null && activeCall.isConnected());
	}

	@Override
	protected void onCallRemoteVideoOffer(SipCall call) {
		// The dialog is built later on the handler's thread. The runnable skips it if the activity
		// is finishing by then.
		handler.post(new VideoOfferRunnable(this, call));
	}

	void handleNewIntent(Intent intent) {
		// Only a dialer result for a pending transfer is handled; other intents are ignored.
		if (!"ACTION_GET_NUMBER".equals(intent.getAction()) || pendingTransferCall == null) {
			return;
		}

		String number = intent.getStringExtra("NUMBER");
		try {
			// With a NUMBER extra the call goes to that number, passed through withOwnDomain.
			// Without one it goes to secondTransferCall, if set.
			if (number != null) {
				SipUri target = VippieApplication.withOwnDomain(SipUri.obtain(number));
				Logger.info("NewCallingActivity transferring call to: " + target);
				callManager.transferCall(pendingTransferCall, target);
			} else if (secondTransferCall != null) {
				Logger.info("NewCallingActivity transferring call to call: " + secondTransferCall);
				callManager.transferCalls(pendingTransferCall, secondTransferCall);
			}
		} catch (Exception e) {
			Logger.error("NewCallingActivity transfer error: " + e);
		}
		// Cleared even when the transfer throws, so a later intent cannot repeat it.
		pendingTransferCall = null;
		secondTransferCall = null;
	}

	void startDialerForTransfer(SipCall call) {
		Logger.info("NewCallingActivity choosing transfer target for: " + call);
		// The call argument is only logged; the result is used only if pendingTransferCall is set.
		Intent intent = new Intent(this, DialerActivity.class);
		intent.setAction("ACTION_GET_NUMBER");
		startActivityForResult(intent, 99999);
	}

	void endCall() {
		SipCall call = getActiveCall();
		if (call != null) {
			callManager.hangup(call);
		}
	}

	void showVideoOfferDialog(SipCall call) {
		// Only one offer dialog exists at a time: the old one is dismissed first.
		dismissVideoOfferDialog();

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.new_calling_video_offer);
		dialog.setTitle(R.string.video_offer_title);
		dialog.findViewById(R.id.video_offer_ok).setOnClickListener(new VideoOfferOkListener(this));
		dialog.findViewById(R.id.video_offer_end_call).setOnClickListener(new VideoOfferEndCallListener(this));
		videoOfferDialog = dialog;
		dialog.show();
	}

	void dismissVideoOfferDialog() {
		if (videoOfferDialog != null) {
			videoOfferDialog.dismiss();
			videoOfferDialog = null;
		}
	}
}
