/*
 * Bridges bitmap loading to the thread-list activity. Each loaded image posts message 2 to the
 * activity handler, which redraws the thread list, unless cancel has been called.
 */
package com.galravia.sip2.messages;

import android.graphics.Bitmap;

import com.galravia.sip2.util.BitmapCallback;

class ContactImageListener implements BitmapCallback {
	final MsgThreadsActivity activity;
	private boolean cancelled;

	ContactImageListener(MsgThreadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Object key, Bitmap bitmap) {
		// The key is cast to Long, so a key of any other type throws ClassCastException here.
		onImageLoaded((Long)key, bitmap);
	}

	public void onImageLoaded(Long key, Bitmap bitmap) {
		if (!this.cancelled)
			this.activity.handler.sendEmptyMessage(2);
	}

	public void cancel() {
		this.cancelled = true;
	}
}
