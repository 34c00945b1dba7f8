/*
 * Forwards each finished bitmap load to ContactsActivity as a non-forced refresh request, unless
 * cancel() was called first. The untyped callback casts the key to Long and hands it to the typed
 * overload.
 */
package com.galravia.sip2.contacts;

import android.graphics.Bitmap;

import com.galravia.sip2.util.BitmapCallback;

class ContactAvatarCallback implements BitmapCallback {
    private boolean cancelled;
    final ContactsActivity activity;

    ContactAvatarCallback(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Object contactId, Bitmap bitmap) {
        this.onBitmapLoaded((Long) contactId, bitmap);
    }

    public void onBitmapLoaded(Long contactId, Bitmap bitmap) {
        if (!cancelled) {
            activity.requestRefresh(false);
        }
    }

    public void cancel() {
        cancelled = true;

    }
}
