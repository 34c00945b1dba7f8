/*
 * Avatar retriever that passes the final bitmap, which may be null, to a caller-supplied callback
 * along with the requested URI.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

class CallbackAvatarRetriever extends AvatarRetriever {
    final AvatarLoader loader;
    private BitmapCallback callback;

    public CallbackAvatarRetriever(AvatarLoader loader, String uri, UriValidator checker, Activity activity, Handler handler, BitmapCallback callback) {
        super(uri, checker, activity, handler);
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    protected void setAvatar(Bitmap bitmap) {
        // Reached only after the base class checks pass, on the target handler's thread.
        callback.onBitmapLoaded(uri, bitmap);
    }
}
