/*
 * Receives a contact photo from a bitmap loader and shows it in the activity's contact image by
 * posting itself to the activity's handler. A null bitmap, or one arriving after cancel, is
 * ignored. cancel does not withdraw a post already made.
 */
package com.galravia.sip2.contacts;

import android.graphics.Bitmap;

import com.galravia.sip2.util.BitmapCallback;

class ContactPhotoUpdater implements BitmapCallback, Runnable {
    final ContactInfoActivity activity;
    private boolean cancelled;
    private Bitmap pendingBitmap;

    ContactPhotoUpdater(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Object identifier, Bitmap bitmap) {
        onBitmapResult((Long) identifier, bitmap);
    }

    public void onBitmapResult(Long identifier, Bitmap bitmap) {
        if (!this.cancelled && bitmap != null) {
            // Only the latest bitmap is kept, so if two arrive before the first post runs, both
            // posts show the second one.
            this.pendingBitmap = bitmap;
            this.activity.handler.post(this);
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        this.activity.contactImage.setImageBitmap(this.pendingBitmap);
    }
}
