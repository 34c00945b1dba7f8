/*
 * Reads, caches and deletes contacts through the platform's older People content provider, where a
 * contact's lookup key is just its numeric id as text. fillCache builds the whole list in three
 * passes: people sorted by name, then their phone numbers, then matching contact-method rows. Each
 * pass joins rows to contacts by person id through cache.byId. loadContactById refreshes a single
 * contact by reading its name and its phones. Avatars come from a BitmapCache, which
 * notifyListeners clears before passing the change on.
 */
package com.galravia.sip2.contacts;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.Contacts;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.BitmapCache;
import com.galravia.sip2.util.BitmapCallback;
import com.jalvatra.contacts.Contact;
import com.jalvatra.util.Logger;

import java.util.HashMap;

public class LegacyContactsRepository extends ContactsRepository {
	private final LegacyContactPhotoLoader photoLoader = null;
	/**
	 * Photo bitmaps keyed by contact id, cleared on every contact change.
	 */
	private final BitmapCache photoCache = new BitmapCache(photoLoader);
	LegacyContactsRepository() {
		Logger.debug("OldContactsRepository instance");
	}

	@Override
	protected long lookupId(String lookupKey) {
		// Lookup keys are decimal ids. A non-numeric key throws NumberFormatException.
		return Long.valueOf(lookupKey);
	}

	@Override
	protected String lookupKeyById(long id) {
		return String.valueOf(id);
	}

	@Override
	protected Contact loadContactById(long id, Contact previous) {
		Uri contactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id);
		String[] namefields = new String[] {Contacts.People.NAME};
		Cursor name = resolver.query(contactUri, namefields, null, null, null);
		if (name.moveToFirst()) {
			String contactName = name.getString(0);
			if (contactName != null) {
				ContactItem contact;
				if (previous == null) {
					contact = new ContactItem();
					contact.setId(id);
				} else {
					// previous is cast to ContactItem. Any other Contact type throws
					// ClassCastException.
					contact = (ContactItem) previous;
				}
				contact.setName(contactName);
				loadPhones(id, contact);
				previous = contact;
			}
		}
		name.close();
		return previous;
	}

	@Override
	public Bitmap renderAvatar(Contact contact, BitmapCallback listener) {
		Bitmap avatar = null;
		if (contact != null) {
			long id = contact.getId();
			if (id != -1)
				avatar = photoCache.get(id, listener);
		}
		return avatar;
	}

	@Override
	protected String lookupKeyByPhone(String phoneNo) {
		Uri filterUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNo));
		Cursor filter = resolver.query(filterUri, new String[] {Contacts.Phones.PERSON_ID}, null, null, null);
		try {
			if (filter.moveToFirst())
				return String.valueOf(filter.getLong(0));

			return null;
		} finally {
			filter.close();
		}
	}

	@Override
	protected void fillCache(ContactCache cache) {
		Cursor peopleCursor = resolver.query(Contacts.People.CONTENT_URI, new String[]{BaseColumns._ID, Contacts.People.NAME}, null, null, Contacts.People.NAME+" asc");

		cache.byId = new HashMap<Long, Contact>(peopleCursor.getCount());
		Contact[] contacts = new Contact[peopleCursor.getCount()];
		int i =0;
		while (peopleCursor.moveToNext()) {
			// Extract data.
			long contactId     = peopleCursor.getLong(0);
			String contactName = peopleCursor.getString(1);

			if (contactName == null)
				continue;

			ContactItem person = new ContactItem();
			person.setId(contactId);
			person.setName(contactName);
			contacts[i++] = person;
			cache.byId.put(person.getId(), person);
		}

		if (i == peopleCursor.getCount())
			cache.contacts = contacts;
		else {
			cache.contacts = new Contact[i];
			System.arraycopy(contacts,0,cache.contacts,0,i);
		}

		peopleCursor.close();

		Cursor phoneCursor = resolver.query(Contacts.Phones.CONTENT_URI, new String[] {Contacts.Phones.PERSON_ID, Contacts.Phones.NUMBER, Contacts.Phones.TYPE}, null, null, Contacts.Phones.PERSON_ID);
		Contact p = null;
		// Phone rows are sorted by person id, so p is reused until the id changes, which saves a
		// map lookup per row. Rows of skipped contacts look up null and are ignored.
		while (phoneCursor.moveToNext()) {
			// Extract data.
			long phoneContactId = phoneCursor.getLong(0);
			if (p == null || p.getId() != phoneContactId)
				p = cache.byId.get(phoneContactId);

			if (p == null)
				continue;

			String phone = phoneCursor.getString(1);
			int type     = phoneCursor.getInt(2);
			// Provider phone types become the app's type codes, with -1 for anything other than
			// home, mobile and work.
			ContactItem.updateEntry((ContactItem) p, phone, mapPhoneType(type));
		}
		phoneCursor.close();

		fillFromDatabase(cache);
	}

	private void fillFromDatabase(ContactCache cache) {
		Cursor fromDb = null;
		try {
			// Selects contact-method rows whose auxiliary data contains likeArg. Each match is
			// added to its contact with the type mapAuxType gives for 7.
			String sipWhereClause = Contacts.ContactMethods.AUX_DATA+" LIKE ?";
			String likeArg = "%pre:7%";
			String[] whereArgs = new String[] {likeArg};
			String[] proj = new String[] {Contacts.ContactMethods.PERSON_ID, Contacts.ContactMethods.DATA};
			fromDb = resolver.query(Contacts.ContactMethods.CONTENT_URI, proj, sipWhereClause, whereArgs, null);

			Contact phoneContact = null;
			while (fromDb.moveToNext()) {
				int idColumn = fromDb.getColumnIndex(Contacts.ContactMethods.PERSON_ID);
				// Extract data.
				long phoneContactId = fromDb.getLong(idColumn);
				if (phoneContact == null || phoneContact.getId() != phoneContactId)
					phoneContact = cache.byId.get(phoneContactId);

				if (phoneContact != null) {
					String phone = fromDb.getString(fromDb.getColumnIndex(Contacts.ContactMethods.DATA));
					int type     = mapAuxType(7);
					ContactItem.updateEntry((ContactItem) phoneContact, phone, type);
				}
			}

		} catch (Exception iae) {
			Logger.error(iae);
		} finally {
			if (fromDb != null)
				fromDb.close();
		}
	}

	/**
	 * Maps 7 to 5 and every other value to -1.
	 */
	private int mapAuxType(int value) {
		int type = -1;
		switch(value) {
		case 7:
			type = 5;
		}
		return type;
	}

	@Override
	public long getLastContactId() {
		// Sorting by _ID ascending puts the highest id in the last row. An empty provider gives
		// -1.
		Cursor contactsCursor = resolver.query(contentUri(), new String[] {BaseColumns._ID}, null, null, BaseColumns._ID);
		try {
			return contactsCursor.moveToLast() ? contactsCursor.getLong(0) : -1;
		} finally {
			contactsCursor.close();
		}
	}

	@Override
	public boolean deleteContact(Contact contact) {
		// Deletes by id and reports success when at least one row was removed.
		int deleteCnt = resolver.delete(Contacts.People.CONTENT_URI, BaseColumns._ID+"=?", new String[] {String.valueOf(contact.getId())});
		Logger.info(String.format("Contact %s removed: %b", contact.getName(), deleteCnt > 0));
		return deleteCnt > 0;
	}

	private void loadPhones(long contactId, Contact contact) {
		// Reads the phones of one person, ordered by type.
		Cursor phones = VippieApplication.getResolver().query(Contacts.Phones.CONTENT_URI, new String[] {Contacts.Phones.NUMBER, Contacts.Phones.TYPE},
				Contacts.Phones.PERSON_ID+" = "+contactId, null, Contacts.Phones.TYPE);
		while (phones.moveToNext()) {
			// Extract data.
			String phone = phones.getString(0);
			int type     = phones.getInt(1);
			ContactItem.updateEntry((ContactItem) contact, phone, mapPhoneType(type));
		}
		phones.close();
	}

	/**
	 * Home, mobile and work become 2, 3 and 4, the codes ContactListItem labels home, mobile and
	 * work. Anything else becomes -1.
	 */
	private int mapPhoneType(int type) {
		int mapped = -1;
		switch(type) {
		case Contacts.Phones.TYPE_HOME:
			mapped = 2;
			break;
		case Contacts.Phones.TYPE_MOBILE:
			mapped = 3;
			break;
		case Contacts.Phones.TYPE_WORK:
			mapped = 4;
			break;
		}
		return mapped;
	}

	@Override
	public String getIntentExtraName(String colname) {
		if ("intent_insert_name".equals(colname)) {
			return Contacts.People.NAME;
		} else if ("intent_insert_im_protocol".equals(colname)) {
			return "im_protocol";
		} else if ("intent_insert_im_handle".equals(colname)) {
			return "im_handle";
		}
		throw new IllegalArgumentException();
	}

	@Override
	protected void notifyListeners() {
		photoCache.clear();
		super.notifyListeners();
	}

	@Override
	public Uri contentUri() {
		return Contacts.People.CONTENT_URI;
	}
}
