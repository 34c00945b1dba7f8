/*
 * Sends new text to the current conversation. sendTo stores the text and routes the activity's
 * SIP-prefixed address. onResolved creates the stored message and, if SIP is registered, sends it
 * under that message's id. Any failure, including a false return, an exception or no registration,
 * marks the stored message with status 32.
 */
package com.galravia.sip2.messages;

import android.os.Message;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

class SendCallback implements AddressResolveListener {
	final MessagesActivity activity;
	private final MessageAddress resolver;
	private String pendingText;

	SendCallback(MessagesActivity activity) {
		this.activity = activity;
		this.resolver = new MessageAddress();
	}

	/**
	 * Only the latest text is kept; a second call before resolution overwrites the pending text.
	 */
	public synchronized void sendTo(String text) {
		this.pendingText = text;
		String myAddress = this.activity.addSipPrefix(this.activity.address);
		this.resolver.routeAddress(myAddress, this);
	}

	@Override
	public void onResolved(String address) {
		int folder = 0;

		TextMessage message = this.activity.createMessage(pendingText, folder);
		// When createMessage returns null, nothing is sent and nothing is marked.
		if (message != null) {
			if (VippieApplication.getSipManager().isRegistered()) {
				Logger.debug(String.format("Sending message to: %s", new Object[] { address }));
				try {
					// prefixFor returns an empty string, so the text sent is exactly the pending
					// text.
					String text = prefixFor(message) + this.pendingText;
					boolean sent = this.activity.sendText(text, message.getId());
					Logger.debug(String.format("SIP message sent: %b", new Object[] { Boolean.valueOf(sent) }));
					if (!sent) {
						markFailed(message);
					}
				} catch (Exception e) {
					Logger.warn("Error while sending message: " + e);
					markFailed(message);
				}
			} else {
				String msg = this.activity.getResources().getString(R.string.regstate_default_error);
				Logger.warn(String.format("Sending message to %s failed: not registered", new Object[] { address }));
				// The error is posted as handler code 4, so MessagesHandler shows the toast on the
				// handler's looper.
				Message sendMsg = this.activity.handler.obtainMessage(4, msg);
				this.activity.handler.sendMessage(sendMsg);
				markFailed(message);
			}
		}
	}

	private String prefixFor(TextMessage message) {
		return "";
	}

	/**
	 * updateStatus searches only the SIP repository, which matches the folder 0 used for these
	 * messages.
	 */
	private void markFailed(TextMessage message) {
		VippieApplication.getMessagesStore().updateStatus(message.getId(), 32); 
	}

	@Override
	public void onUnresolved(String address) {
		Logger.error("MessagesActivity - unresolved address: " + address);
	}
}
