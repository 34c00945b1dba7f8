/*
 * Avatar retriever that writes the final bitmap into an ImageView once the base class checks pass
 * on the target handler's thread.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.galravia.sip2.R;

class ImageAvatarRetriever extends AvatarRetriever {
    final AvatarLoader loader;
    private ImageView imageView;

    public ImageAvatarRetriever(AvatarLoader loader, String uri, UriValidator checker, Activity activity, Handler handler, ImageView imageView) {
        super(uri, checker, activity, handler);
        this.loader = loader;
        this.imageView = imageView;
    }

    @Override
    protected void setAvatar(Bitmap bitmap) {
        // A null bitmap shows the default unknown image, so a reused view does not keep an earlier
        // picture.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.calling_unknown_image);
    }
}
