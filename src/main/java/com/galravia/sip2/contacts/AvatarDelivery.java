/*
 * Carries a loaded bitmap to a retriever's handler thread; running it passes the bitmap to
 * setAvatarIfValid, which makes the final checks there.
 */
package com.galravia.sip2.contacts;

import android.graphics.Bitmap;

class AvatarDelivery implements Runnable {
    final Bitmap bitmap;
    final AvatarRetriever retriever;

    AvatarDelivery(AvatarRetriever retriever, Bitmap bitmap) {
        this.retriever = retriever;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.retriever.setAvatarIfValid(this.bitmap);
    }
}
