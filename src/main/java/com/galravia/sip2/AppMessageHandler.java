/*
 * Runs app-wide actions posted as messages: code 1 starts network monitoring, codes 5 and 6 show a
 * long toast through the application context, and any other code is dropped.
 */
package com.galravia.sip2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvatra.util.Logger;

public class AppMessageHandler extends Handler {

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates this
	 * object, so messages run on that thread.
	 */
	protected AppMessageHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			Logger.debug("Register triggered by scheduled MSG_POSTPONED_REGISTER message");
			VippieApplication.startNetworkMonitoring();
			break;
		case 6: {
			// Toast from a string resource id, optionally with format arguments
			int stringId = msg.arg1;
			// arg1 holds the string resource id; a null obj gives the plain string, while an
			// Object[] fills that string's format placeholders.
			Object[] args = (Object[]) msg.obj;
			String messageString = args != null ? VippieApplication.appContext.getString(
				stringId, args) : VippieApplication.appContext.getString(stringId);
			Toast.makeText(VippieApplication.appContext, messageString, Toast.LENGTH_LONG)
				.show();
			break;
		}
		case 5: {
			// Toast from a plain string
			String messageString = (String) msg.obj;
			Toast.makeText(VippieApplication.appContext, messageString, Toast.LENGTH_LONG)
				.show();
			break;
		}
		}
	}
}
