/*
 * Looks up a contact by URI and hands its avatar bitmap to a subclass on the handler thread given
 * at construction. run wraps retrieve, which asks ContactsRepository for the contact and then
 * calls renderAvatar with this object as its BitmapCallback. A non-null bitmap returned directly,
 * and any result passed to onBitmapLoaded, go through the same delivery path. Delivery switches to
 * the target handler's thread when needed, and setAvatarIfValid then checks the cancel flag, the
 * activity and the validator before calling setAvatar. Equality and hash code depend only on the
 * URI.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.jalvatra.contacts.Contact;
import com.jalvatra.util.Logger;

public abstract class AvatarRetriever implements com.galravia.sip2.util.BitmapCallback, Runnable {
    private Activity activity;
    private Handler handler;
    /**
     * Cleared by cancel and read under the object's lock, because cancel and the check in
     * setAvatarIfValid may run on different threads.
     */
    private boolean active = true;
    protected String uri;
    private UriValidator validator;

    public AvatarRetriever(String uri, UriValidator validator, Activity activity, Handler handler) {
        this.uri = uri;
        this.validator = validator;
        this.activity = activity;
        this.handler = handler;
    }

    protected abstract void setAvatar(Bitmap bitmap);

    public synchronized void cancel() {
        active = false;
    }

    public synchronized boolean isActive() {
        return active;
    }

    @Override
    public void run() {
        // Any lookup exception is logged here, so it does not escape to the looper running this
        // task.
        try {
            retrieve();
        } catch (Exception e) {
            Logger.error("ContactAvatarRetriever error loading avatar: " + e);
        }
    }

    public void retrieve() {
        Logger.info(String.format("ContactAvatarRetriever retrieving avatar for: %s", this.uri));
        Contact contact = ContactsRepository.getInstance().getContactByName(this.uri, true);
        // A negative id counts as no usable contact, and nothing is delivered from this method.
        if (contact != null && contact.getId() >= 0) {
            Logger.info(String.format("ContactAvatarRetriever retrieving avatar for: %s", contact));
            Bitmap icon = ContactsRepository.getInstance().renderAvatar(contact, this);
            if (icon != null) {
                Logger.info(String.format("ContactAvatarRetriever retrieving avatar for: %s - using cached image", this.uri));
                deliverBitmap(icon);
            }
        }
    }

    private void deliverBitmap(Bitmap bitmap) {
        // When already on the target thread the bitmap is applied inline. Otherwise it is wrapped
        // in an AvatarDelivery, so setAvatar runs only on that handler's thread.
        if (isOnHandlerThread()) {
            setAvatarIfValid(bitmap);
        } else {
            this.handler.post(new AvatarDelivery(this, bitmap));
        }
    }

    private boolean isOnHandlerThread() {
        return this.handler.getLooper().getThread().equals(Thread.currentThread());
    }

    /**
     * The checks run in order: a cancelled retriever, then a finishing activity, then a validator
     * that rejects the URI, and each one skips setAvatar. A null activity or a null validator
     * passes its check, and exceptions thrown by setAvatar are logged.
     */
    final void setAvatarIfValid(Bitmap bitmap) {
        try {
            if (!isActive()) {
                Logger.error("ContactAvatarRetriever avatar setting skipped, invalid");
            } else if (this.activity != null && this.activity.isFinishing()) {
                Logger.info(String.format("ContactAvatarRetriever setting avatar for: %s - activity no longer valid", this.uri));
            } else if (this.validator == null || this.validator.isStillValid(this.uri)) {
                Logger.debug("ContactAvatarRetriever setting avatar for: " + this.uri);
                setAvatar(bitmap);
            } else {
                Logger.info(String.format("ContactAvatarRetriever setting avatar for: %s - uri no longer valid", this.uri));
            }
        } catch (Exception e) {
            Logger.error(String.format("ContactAvatarRetriever error setting avatar for uri:%s e:%s", new Object[]{this.uri, e}));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AvatarRetriever)) {
            return false;
        }
        boolean sameUri = true;
        if (obj == this) {
            return true;
        }
        // Two retrievers with the same URI are equal even when their subclass or target differs.
        if (!((AvatarRetriever) obj).uri.equals(this.uri)) {
            sameUri = false;
        }
        return sameUri;
    }

    @Override
    public int hashCode() {
        return this.uri.hashCode();
    }

    @Override
    public void onBitmapLoaded(Object identifier, Bitmap bitmap) {
        // The identifier is cast to Long, so any other type throws ClassCastException here. The id
        // is not used after that.
        onBitmapResult((Long) identifier, bitmap);
    }

    public void onBitmapResult(Long contactId, Bitmap bitmap) {
        Logger.info(String.format("ContactAvatarRetriever avatar retrieving finished for: %s - image available: %b", this.uri, Boolean.valueOf(bitmap != null)));
        // A null bitmap is still delivered, and each subclass decides how to show a missing
        // avatar.
        deliverBitmap(bitmap);
    }
}
