/*
 * Loads a contact's photo from the platform's People provider by numeric id. It serves as a
 * BitmapFetcher whose identifiers are Long values.
 */
package com.galravia.sip2.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.BitmapFetcher;

class LegacyContactPhotoLoader implements BitmapFetcher {
	
	@Override
	public Bitmap fetch(Object identifier) {
		// The identifier must be a Long. Any other type throws ClassCastException.
		Long personId = (Long) identifier;
		return loadContactPhoto(personId);
	}

	public Bitmap loadContactPhoto(Long id) {
		Uri contactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id);
		// Returns the ic_list_contact drawable when the contact has no photo.
		return Contacts.People.loadContactPhoto(VippieApplication.getAppContext(), contactUri, R.drawable.ic_list_contact, null);
	}
}
