// Stand-in for the phone's contacts provider (the address book behind ContactsContract, authority
// com.android.contacts), which Robolectric does not give. An in-memory SQLite database holding only the
// URIs and columns the app uses: each raw contact is its own contact. Registered by the tests/run harness:
// Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

public class ContactsProvider extends ContentProvider {
	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final int CONTACT_LOOKUP = 3;
	private static final int CONTACT_PHOTO = 4;
	private static final int PHONES = 5;
	private static final int DATA = 6;
	private static final int PHONE_LOOKUP = 7;
	private static final int RAW_CONTACTS = 8;

	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		matcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT_ID);
		matcher.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", CONTACT_LOOKUP);
		matcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
		matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		matcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
		matcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		matcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
	}

	// columns a data row may be given
	private static final String[] DATA_COLUMNS = new String[] {
		"raw_contact_id", "mimetype", "data1", "data2", "data4", "data5", "data15"
	};

	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		// no file name: the database lives in memory
		database = new ContactsDatabase(getContext()).getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (matcher.match(uri)) {
		case CONTACTS:
			builder.setTables("view_contacts");
			break;
		case CONTACT_ID:
			builder.setTables("view_contacts");
			builder.appendWhere("_id = " + Long.parseLong(uri.getLastPathSegment()));
			break;
		case CONTACT_LOOKUP:
			builder.setTables("view_contacts");
			builder.appendWhere("lookup = ");
			builder.appendWhereEscapeString(uri.getLastPathSegment());
			break;
		case CONTACT_PHOTO:
			builder.setTables("view_data");
			builder.appendWhere("contact_id = " + Long.parseLong(uri.getPathSegments().get(1)) + " AND mimetype = ");
			builder.appendWhereEscapeString(Photo.CONTENT_ITEM_TYPE);
			break;
		case PHONES:
			builder.setTables("view_data");
			builder.appendWhere("mimetype = ");
			builder.appendWhereEscapeString(Phone.CONTENT_ITEM_TYPE);
			break;
		case DATA:
			builder.setTables("view_data");
			break;
		case PHONE_LOOKUP:
			builder.setTables("view_data");
			builder.appendWhere("mimetype = ");
			builder.appendWhereEscapeString(Phone.CONTENT_ITEM_TYPE);
			// Only the exact normalized number in data4 matches here. The real provider also
			// matches numbers written in other forms.
			builder.appendWhere(" AND data4 = ");
			builder.appendWhereEscapeString(normalize(uri.getLastPathSegment()));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		switch (matcher.match(uri)) {
		case RAW_CONTACTS: {
			ContentValues row = new ContentValues();
			row.put("display_name", values.getAsString("display_name"));
			id = database.insert("raw_contacts", null, row);
			// the lookup key and the id of the contact
			row = new ContentValues();
			row.put("lookup", "r" + id);
			row.put("contact_id", id);
			database.update("raw_contacts", row, "_id = " + id, null);
			break;
		}
		case DATA: {
			ContentValues row = new ContentValues();
			for (String column : DATA_COLUMNS) {
				if (values.containsKey(column)) {
					Object value = values.get(column);
					if (value instanceof byte[]) {
						row.put(column, (byte[]) value);
					} else {
						row.put(column, value != null ? value.toString() : null);
					}
				}
			}
			String mimetype = row.getAsString("mimetype");
			if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && !row.containsKey("data4")) {
				row.put("data4", normalize(row.getAsString("data1")));
			}
			id = database.insert("data", null, row);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
				ContentValues name = new ContentValues();
				name.put("display_name", row.getAsString("data1"));
				database.update("raw_contacts", name, "_id = " + row.getAsLong("raw_contact_id"), null);
			}
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		notifyContactsChanged();
		return id >= 0 ? Uri.withAppendedPath(uri, String.valueOf(id)) : null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only raw contacts can be deleted here, where the real provider also deletes through
		// other contact URIs.
		if (matcher.match(uri) != RAW_CONTACTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = 0;
		Cursor cursor = database.query("raw_contacts", new String[] { "_id" }, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			database.delete("data", "raw_contact_id = ?", new String[] { id });
			count += database.delete("raw_contacts", "_id = ?", new String[] { id });
		}
		cursor.close();
		if (count > 0) {
			notifyContactsChanged();
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates always throw here, where the real provider applies them.
		throw new UnsupportedOperationException("Not supported: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// The real provider returns the MIME type of each URI; this stub always gives null.
		return null;
	}

	private void notifyContactsChanged() {
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}

	private static String normalize(String number) {
		return number != null ? PhoneNumberUtils.normalizeNumber(number) : "";
	}

	static class ContactsDatabase extends SQLiteOpenHelper {
		ContactsDatabase(Context context) {
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT, contact_id INTEGER)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
					+ " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data4 TEXT, data5 TEXT, data15 BLOB)");
			db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, r.display_name AS display_name,"
					+ " r.lookup AS lookup, EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '"
					+ Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts r");
			db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
					+ " d.raw_contact_id AS contact_id, r.display_name AS display_name, r.lookup AS lookup,"
					+ " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2, d.data4 AS data4,"
					+ " d.data5 AS data5, d.data15 AS data15 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
