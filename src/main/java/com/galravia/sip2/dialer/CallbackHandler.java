/*
 * Applies the message codes posted by CallbackEventListener to CallbackActivity on the handler's
 * thread, updating the status text or closing the activity.
 */
package com.galravia.sip2.dialer;

import android.os.Handler;
import android.os.Message;

import com.galravia.sip2.R;

class CallbackHandler extends Handler {
	final CallbackActivity activity;
	CallbackHandler(final CallbackActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 1:
				String statusText = (String) msg.obj;
				// Code 1 sets the raw text directly, while codes 2 and 3 use string resources.
				activity.statusText.setText(statusText);
				break;
			case 2:
				activity.updateStatusText(R.string.callback_status_connected);
				break;
			case 3:
				activity.updateStatusText(R.string.callback_status_hang_up);
				break;
			case 4:
				activity.closeActivity(true);
				break;
			case 5:
				// A null error text leaves the current status unchanged. The activity is closed
				// either way, as it is for code 4.
				String text = (String)msg.obj;
				if(text != null) {
					activity.updateStatusText(text);
				}
				activity.closeActivity(true);
				break;
		}
	}
}
