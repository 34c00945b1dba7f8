/*
 * Queues avatar lookups on a background looper and keeps one pending retriever per URI. Both load
 * methods cancel any earlier retriever for the same URI, store the new one and post it to the
 * background handler. Results reach the caller through each retriever's own target handler, not
 * through this class. shutdown quits the background looper, and any load after it throws.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.galravia.sip2.util.LooperProvider;

import java.util.HashMap;

public class AvatarLoader {
    /**
     * Keyed by URI string and holding the latest retriever for each, so a repeat request can
     * cancel the earlier one before it delivers.
     */
    private final HashMap pendingRequests = new HashMap();
    private Handler handler;

    public AvatarLoader() {
        // The looper behind this handler is the one shutdown later quits.
        this.handler = new Handler(new LooperProvider().getLooper());
    }

    public synchronized void loadInto(String uri, UriValidator validator, ImageView imageView, Activity activity, Handler targetHandler) {
        // A null handler marks a loader that has been shut down.
        if (this.handler == null) {
            throw new IllegalStateException("Already destroyed");
        }
        AvatarRetriever prevRetriever = (AvatarRetriever) this.pendingRequests.get(uri);
        if (prevRetriever != null) {
            // Cancelling only clears the earlier retriever's flag. If that retriever is already
            // running it still finishes, but setAvatarIfValid drops its result.
            prevRetriever.cancel();
        }
        ImageAvatarRetriever retriever = new ImageAvatarRetriever(this, uri, validator, activity, targetHandler, imageView);
        this.pendingRequests.put(uri, retriever);
        this.handler.post(retriever);
    }

    public synchronized void loadWithCallback(String iconUri, UriValidator checker, BitmapCallback callback, Activity activity, Handler handler) {
        if (this.handler == null) {
            throw new IllegalStateException("Already destroyed");
        }
        AvatarRetriever prevRetriever = (AvatarRetriever) this.pendingRequests.get(iconUri);
        if (prevRetriever != null) {
            prevRetriever.cancel();
        }
        CallbackAvatarRetriever retriever = new CallbackAvatarRetriever(this, iconUri, checker, activity, handler, callback);
        this.pendingRequests.put(iconUri, retriever);
        this.handler.post(retriever);
    }

    public synchronized void shutdown() {
        if (this.handler != null) {
            this.handler.getLooper().quit();
            this.handler = null;
        }
    }
}
