/*
 * Resends a stored message in the current conversation. resendMessage remembers the message and
 * routes the activity's SIP-prefixed address. Once the address resolves, onResolved sends the body
 * under the message's existing id, stamps the current time, stores the update and asks the
 * activity to reload.
 */
package com.galravia.sip2.messages;

import android.widget.Toast;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

import java.util.Calendar;

class ResendCallback implements AddressResolveListener {
	final MessagesActivity activity;
	private final MessageAddress resolver;
	private TextMessage pendingMessage;

	ResendCallback(MessagesActivity activity) {
		this.activity = activity;
		this.resolver = new MessageAddress();
	}

	/**
	 * Only one pending message is kept; a second call before resolution replaces the first.
	 */
	public synchronized void resendMessage(TextMessage message) {
		this.pendingMessage = message;
		String address = this.activity.addSipPrefix(this.activity.address);
		this.resolver.routeAddress(address, this);
	}

	@Override
	public void onResolved(String address) {
		boolean sent = false;
		String toBeSent = this.pendingMessage.getBody();

		// Nothing is sent while SIP is unregistered; a long toast reports the registration error
		// instead.
		if (VippieApplication.getSipManager().isRegistered()) {
			sent = this.activity.sendText(toBeSent, this.pendingMessage.getId());
			Logger.debug(String.format("SIP message resent: %b", Boolean.valueOf(sent)));
		} else {
			String msg = this.activity.getResources().getString(R.string.regstate_default_error);
			Toast toast = Toast.makeText(this.activity, msg, Toast.LENGTH_LONG);
			toast.show();
		}

		// Flag 32 is added whenever sending did not succeed, including the unregistered case
		// above.
		if (!sent) {
			this.pendingMessage.addFlags(32);
		}
		// The date is reset to now, so the resent message moves to the end of the date-ordered
		// conversation.
		this.pendingMessage.setDate(Calendar.getInstance().getTime());

		this.activity.messageStore.updateMessage(this.pendingMessage);
		// The reload follows the store update, so the new date and flags are visible when the
		// conversation is read again.
		this.activity.requestLoad();
	}

	@Override
	public void onUnresolved(String address) {
		Logger.error("MessagesActivity - unresolved address: " + address);
	}
}
