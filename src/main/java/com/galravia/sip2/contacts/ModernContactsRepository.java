/*
 * Implements the repository over the ContactsContract provider. Ids and lookup keys are converted
 * through the Contacts and PhoneLookup URIs, and single contacts are loaded with their phone
 * numbers. fillCache bulk-loads all contacts in display-name order, then attaches phone numbers
 * and Jabber IM handles to them. Photos come through a BitmapCache backed by ContactPhotoLoader
 * and keyed by contact id, and that cache is cleared each time listeners are notified. The class
 * also builds delete batches and maps generic intent keys to the provider's insert extras.
 */
package com.galravia.sip2.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.BitmapCache;
import com.galravia.sip2.util.BitmapCallback;
import com.jalvatra.contacts.Contact;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ModernContactsRepository extends ContactsRepository {
    private final ContactPhotoLoader photoSource;
    private final BitmapCache photoCache;

    /**
     * The superclass constructor, including initialize and its contentUri() call, runs before
     * these fields are assigned.
     */
    ModernContactsRepository() {
        photoSource = new ContactPhotoLoader();
        photoCache = new BitmapCache(photoSource);
        Logger.warn("NewContactsRepository instance");
    }

    @Override
    public Uri contentUri() {
        return Contacts.CONTENT_URI;
    }

    @Override
    protected long lookupId(String key) {
        Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, key);
        Cursor cursor = resolver.query(uri, new String[] { BaseColumns._ID }, null, null, null);
        long id = -1;
        if (cursor.moveToFirst())
            id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    @Override
    protected String lookupKeyById(long id) {
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        Cursor cursor = resolver.query(uri, new String[] { Contacts.LOOKUP_KEY }, null, null, null);
        String key = null;
        if (cursor.moveToFirst())
            key = cursor.getString(0);
        cursor.close();
        return key;
    }

    @Override
    protected Contact loadContactById(long id, Contact contact) {
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        Cursor cursor = resolver.query(uri, new String[] {
                Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER
        }, null, null, null);
        if (cursor.moveToFirst()) {
            if (contact == null) {
                contact = new ContactItem();
                ((ContactItem) contact).setId(id);
            }
            ((ContactItem) contact).setName(cursor.getString(0));
            if (cursor.getInt(1) != 0)
                fillPhoneNumbers(id, contact);
        }
        cursor.close();
        return contact;
    }

    @Override
    public Bitmap renderAvatar(Contact contact, BitmapCallback callback) {
        Bitmap bitmap = null;
        if (contact != null) {
            long id = contact.getId();
            if (id != -1L)
                bitmap = photoCache.get(Long.valueOf(id), callback);
        }
        return bitmap;
    }

    @Override
    public String lookupKeyByPhone(String phone) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor phoneCursor = resolver.query(uri, new String[] { PhoneLookup.LOOKUP_KEY },
                null, null, null);
        String key = null;
        if (phoneCursor != null && phoneCursor.moveToFirst())
            key = phoneCursor.getString(0);
        phoneCursor.close();
        return key;
    }

    /**
     * Adds each phone row of one contact as an entry, in phone-type order, typed through
     * mapPhoneType.
     */
    protected void fillPhoneNumbers(long id, Contact contact) {
        ContentResolver resolver = VippieApplication.getResolver();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] {
                Phone.NUMBER, Phone.TYPE
        }, "contact_id = " + id, null, Phone.TYPE);
        while (cursor.moveToNext()) {
            String phone = cursor.getString(0);
            int type = cursor.getInt(1);
            int contentType = mapPhoneType(type);
            ContactItem.updateEntry((ContactItem)contact, phone, contentType);
        }
        cursor.close();
    }

    // Maps Android phone types to the app's number types
    private int mapPhoneType(int type) {
        // Any other type, such as fax or pager, stays -1.
        int contentType = -1;
        switch (type) {
            case Phone.TYPE_HOME:
                contentType = 2;
                break;
            case Phone.TYPE_MOBILE:
                contentType = 3;
                break;
            case Phone.TYPE_WORK:
                contentType = 4;
                break;
        }
        return contentType;
    }

    @Override
    protected void fillCache(ContactCache cache) {
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[] {
            Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY
        }, null, null, Contacts.DISPLAY_NAME + " ASC");

        // A capacity of twice the row count keeps the maps below the default 0.75 load factor:
        // with 100 contacts the capacity rounds up to 256 with a threshold of 192, so no rehash
        // happens while filling.
        cache.byId = new HashMap<Long, Contact>(cursor.getCount() * 2);
        cache.byKey = new HashMap<String, Contact>(cursor.getCount() * 2);
        cache.contacts = new Contact[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            ContactItem contact = new ContactItem();
            contact.setId(cursor.getLong(0));
            contact.setName(cursor.getString(1));

            String key = cursor.getString(2);
            cache.contacts[index] = contact;
            // fillFromDatabase uses byKey to map table keys to ids without another provider query.
            cache.byKey.put(key, contact);
            cache.byId.put(contact.getId(), contact);
            index++;
        }
        cursor.close();

        ContactItem contact = null;
        Cursor phones = resolver.query(Phone.CONTENT_URI, new String[] {
            Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE
        }, null, null, Phone.CONTACT_ID + ", " + Phone.TYPE);

        // Rows are sorted by contact id, so the byId lookup runs once per contact: rows for ids 7,
        // 7, 9 fetch contact 7 once and contact 9 once.
        while (phones.moveToNext()) {
            long id = phones.getLong(0);
            if (contact == null || contact.getId() != id)
                contact =(ContactItem) cache.byId.get(id);

            // Phone rows for contacts missing from the first query are skipped.
            if (contact != null) {
                int type = phones.getInt(2);
                String number = phones.getString(1);
                int finalType = mapPhoneType(type);
                ContactItem.updateEntry(contact, number, finalType);
            }
        }

        phones.close();
        fillSipAddresses(cache);
    }

    /**
     * Queries only IM rows with the Jabber protocol and adds each handle as an entry typed by
     * mapImType. Any exception is logged at debug level, the cache keeps whatever was filled so
     * far, and the cursor is closed in every case.
     */
    private void fillSipAddresses(ContactCache cache) {
        ContactItem contact = null;
        Cursor sips = null;

        // The argument order matches the two placeholders: mimetype first, protocol second.
        String[] whereArgs = {"vnd.android.cursor.item/im", String.valueOf(Im.PROTOCOL_JABBER)};
        try {
            sips = resolver.query(Data.CONTENT_URI, new String[] {
                    Im.CONTACT_ID, Im.DATA, Im.PROTOCOL
            }, "mimetype = ? AND " + Im.PROTOCOL + " = ?", whereArgs, Im.CONTACT_ID + ", " + Im.PROTOCOL);
            while (sips.moveToNext()) {
                long id = sips.getLong(0);
                if (contact == null || contact.getId() != id)
                    contact = (ContactItem)cache.byId.get(id);
                if (contact != null) {
                    String login = sips.getString(1);
                    int protocol = sips.getInt(2);
                    ContactItem.updateEntry(contact, login, mapImType(protocol));
                }
            }
        } catch (Exception e) {
            Logger.debug(e);
        } finally {
            if (sips != null)
                sips.close();
        }
    }

    private int mapImType(int type) {
        // Only Jabber maps to 5 and every other protocol gives -1, although the query already
        // limits rows to Jabber.
        int contentType = -1;
        switch (type) {
            case Im.PROTOCOL_JABBER:
                contentType = 5;
                break;
        }
        return contentType;
    }

    @Override
    public long getLastContactId() {
        // Sorting by ascending _id puts the highest id in the last row; an empty provider gives
        // -1.
        Cursor cursor = resolver.query(contentUri(), new String[] { "_id" }, null, null, "_id");
        long id = cursor.moveToLast() ? cursor.getLong(0) : -1;
        cursor.close();
        return id;
    }

    @Override
    public boolean deleteContact(Contact contact) {
        String selection = RawContacts.CONTACT_ID + " = ? ";
        String args[] = new String[1];
        args[0] = String.valueOf(contact.getId());
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                .withSelection(selection, args).build());
        try {
            resolver.applyBatch("com.android.contacts", operations);
            Logger.info(String.format("Contact %s(%d) removed", new Object[] {
                contact.getName(), Long.valueOf(contact.getId())
            }));
        } catch (OperationApplicationException e) {
            Logger.warn("Cannot remove contact" + contact.getName(), e);
            return false;
        } catch (RemoteException e) {
            Logger.warn("Cannot remove contact" + contact.getName(), e);
            return false;
        }
        return true;
    }

    @Override
    public String getIntentExtraName(String key) {
        String normalized;
        if ("intent_insert_name".equals(key)) {
            normalized = "name";
        } else if ("intent_insert_im_protocol".equals(key)) {
            normalized = "im_protocol";
        } else if ("intent_insert_im_handle".equals(key)) {
            normalized = "im_handle";
        } else {
            throw new IllegalArgumentException();
        }
        return normalized;
    }

    @Override
    protected void notifyListeners() {
        photoCache.clear();
        super.notifyListeners();
    }
}
