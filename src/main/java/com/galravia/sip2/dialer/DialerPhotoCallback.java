/*
 * Refreshes the dialer list each time an avatar finishes loading, until cancel is called. After
 * that, loads are ignored.
 */
package com.galravia.sip2.dialer;

import android.graphics.Bitmap;

import com.galravia.sip2.util.BitmapCallback;

class DialerPhotoCallback implements BitmapCallback {
	private boolean loaded;
	final DialerActivity dialerActivity;

	DialerPhotoCallback(DialerActivity dialerActivity) {
		this.dialerActivity = dialerActivity;
	}
	@Override
	public void onBitmapLoaded(Object key, Bitmap bitmap) {
		// The key must be a Long contact id, because any other type makes this cast throw
		// ClassCastException.
		onBitmapLoaded((Long)key, bitmap);
	}
	public void onBitmapLoaded(Long contactId, Bitmap bitmap) {
		if(!loaded) {
			dialerActivity.refreshList(false);
		}
	}
	public void cancel() {
		loaded = true;
	}
}
