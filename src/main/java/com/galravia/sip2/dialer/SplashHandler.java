/*
 * Finishes SplashActivity on message code 0. Every message, code 0 included, is then passed on to
 * the base Handler.
 */
package com.galravia.sip2.dialer;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
	
	final SplashActivity activity;
	
	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 0:
				activity.finish();
				break;
		}
		super.handleMessage(msg);
	}

}
