/*
 * Extends the click and menu callbacks with per-contact hooks for the action button, the photo,
 * icon resources and whether a contact can be removed.
 */
package com.galravia.sip2.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

public interface ContactItemCallbacks extends ContactClickListener, ContactMenuListener {

    void            onContactActionClicked(Contact contact);
    Bitmap          getContactPhoto(Contact contact);
    int             getContactIconRes(Contact contact);
    boolean         isContactRemovable(Contact contact);
    int             getContactActionIconRes(Contact contact);

}
