package com.galravia.sip2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvatra.util.Logger;

/**
 * Runs the SIP registration work on the background looper: 1 = register, 2 = cancel.
 */
class ScheduledHandler extends Handler {

	ScheduledHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.debug("ScheduledHandler register");
			// The flag is set before registering and cleared before unregistering. Any other value
			// of what is ignored.
			VippieApplication.reregisterEnabled = true;
			VippieApplication.startRegistration();
			break;
		case 2:
			Logger.debug("ScheduledHandler cancel");
			VippieApplication.reregisterEnabled = false;
			VippieApplication.unregisterSip();
			break;
		}
	}
}
