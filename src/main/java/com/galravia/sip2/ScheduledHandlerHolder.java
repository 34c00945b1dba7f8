/*
 * Lazily creates one ScheduledHandler on a looper from LooperProvider, then posts message codes 1
 * and 2 to it or quits its looper.
 */
package com.galravia.sip2;

import android.os.Handler;

import com.galravia.sip2.util.LooperProvider;

class ScheduledHandlerHolder {

	private Handler handler;

	public void sendRegisterMessage() {
		getHandler().sendEmptyMessage(1);
	}

	public void quitLooper() {
		getHandler().getLooper().quit();
	}

	public void sendCancelMessage() {
		getHandler().sendEmptyMessage(2);
	}

	/**
	 * Synchronized so concurrent first calls create only one handler and looper.
	 */
	private synchronized Handler getHandler() {
		if (handler == null) {
			LooperProvider looperProvider = new LooperProvider();
			handler = new ScheduledHandler(looperProvider.getLooper());
		}

		return handler;
	}

}
