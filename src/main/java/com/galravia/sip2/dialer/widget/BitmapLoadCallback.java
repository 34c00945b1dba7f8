/*
 * Delivers a loaded bitmap to the owning AudioContent. A non-null bitmap that arrives before
 * cancel is stored, and this object posts itself to the owner's handler, where run sets it on
 * callingImage.
 */
package com.galravia.sip2.dialer.widget;

import android.graphics.Bitmap;

import com.galravia.sip2.util.BitmapCallback;

class BitmapLoadCallback implements Runnable, BitmapCallback {
	private boolean cancelled;
	private Bitmap pendingBitmap;

	final AudioContent owner;

	BitmapLoadCallback(AudioContent audioContent) {
		this.owner = audioContent;
	}

	@Override
	public void onBitmapLoaded(Object attachedData, Bitmap bitmap) {
		// attachedData must be a Long or null, or the cast throws.
		deliverBitmap((Long) attachedData, bitmap);
	}

	public void cancel() {
		this.cancelled = true;
		this.pendingBitmap = null;
	}

	@Override
	public void run() {
		owner.callingImage.setImageBitmap(this.pendingBitmap);
	}

	public void deliverBitmap(Long contactId, Bitmap bitmap) {
		if ((this.cancelled) || (bitmap == null)) {
			return;
		}

		this.pendingBitmap = bitmap;
		owner.postToUi(this);
	}
}
