/*
 * Callback that receives a loaded bitmap together with the URI it was requested for.
 */
package com.galravia.sip2.contacts;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(String uri, Bitmap bitmap);
}
