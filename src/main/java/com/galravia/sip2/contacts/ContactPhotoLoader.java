/*
 * Loads a contact's photo bitmap from the platform contacts provider by contact id. It serves as
 * the fetcher behind a bitmap cache, which passes contact ids as Long keys to fetch.
 */
package com.galravia.sip2.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.BitmapFetcher;

import java.io.InputStream;

class ContactPhotoLoader implements BitmapFetcher
{

    @Override
    public Bitmap fetch(Object key) {
        // The key must be a Long; any other type throws ClassCastException.
        return loadContactPhoto((Long)key);
    }

    public Bitmap loadContactPhoto(Long contactId) {
        long id = contactId.longValue();
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        InputStream photoStream =
            Contacts.openContactPhotoInputStream(VippieApplication.getResolver(), uri);
        Bitmap photo = null;
        // A contact without a photo gives a null stream, so null is returned.
        if (photoStream != null)
            photo = BitmapFactory.decodeStream(photoStream);
        return photo;
    }
}
