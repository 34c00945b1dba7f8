package com.galravia.sip2.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

/*
 * Hears the engine's message-waiting notices (MWI) and lets the dialer show
 * its new-voice-messages dialog when messages are waiting.
 */
class DialerMwiReceiver extends BroadcastReceiver {
	final DialerActivity activity;

	DialerMwiReceiver(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String body = intent.getStringExtra("EXTRA_MESSAGE_BODY");
		Logger.debug("Dialer MWI: " + body);
		// Lower-cased, and (?s) lets the match span lines, so "Messages-Waiting: yes" anywhere in
		// a multi-line body counts.
		if (body != null && body.toLowerCase().matches("(?s).*messages-waiting:\\s*yes.*")) {
			activity.showNewMessages();
		}
	}
}
