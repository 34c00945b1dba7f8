/*
 * Stores and looks up contacts by combining the platform contacts provider with a local SQL table
 * named contacts, which maps a contact's lookup key to a SIP login and a SIP number. Subclasses
 * supply the provider queries: id and key conversion, single-contact loading and bulk cache
 * filling. This class keeps a lazily filled ContactCache, overlays SIP URIs from the table onto
 * loaded contacts, and tells registered ContactListener objects when data changes. The cache is
 * refilled on the first read after invalidate(), which runs at startup, after addContact changes
 * the table, and when the content observer reports a provider change.
 */
package com.galravia.sip2.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.BitmapCallback;
import com.galravia.sip2.util.DeviceInfo;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactStore;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ContactsRepository implements ContactStore
{
    /**
     * Copy-on-write, so notifyListeners can iterate while listeners add or remove themselves
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArraySet<ContactListener> listeners;
    protected ContentResolver resolver;
    private SQLiteDatabase database;
    /**
     * Filled by ensureCached and reset by invalidate, both synchronized on this repository.
     */
    private ContactCache cache = new ContactCache();
    private ContactsObserver observer;
    private static ContactsRepository instance;
    /**
     * Column order matters: fillFromDatabase reads index 0 as the key, and updateFromCursor reads
     * index 1 as the SIP login and index 2 as the SIP number.
     */
    private static final String PROJECTION[] = new String[] {
        "key", "sip_login", "sip_number"
    };

    protected ContactsRepository()
    {
        listeners = new CopyOnWriteArraySet<ContactListener>();
        initialize();
    }

    public static ContactsRepository getInstance()
    {
        // The class-level lock stops two threads from both creating an instance. SDK level 5 or
        // later gets the ContactsContract implementation, and older devices get the legacy one.
        synchronized (ContactsRepository.class) {
            if (instance == null) {
                if (DeviceInfo.getSdkVersion() >= 5) {
                    instance = new ModernContactsRepository();
                } else {
                    instance = new LegacyContactsRepository();
                }
            }
        }

        return instance;
    }

    @Override
    public void addListener(ContactListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ContactListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called from the constructor before getInstance assigns the field, so on first construction
     * instance is still null and setup runs. Setup takes the resolver, registers the observer for
     * contentUri() and its descendants, opens the database and starts with an empty, unloaded
     * cache.
     */
    public void initialize()
    {
        if (instance == null)
        {
            resolver = VippieApplication.getResolver();
            // With a null handler, change callbacks are not posted through a Handler.
            observer = new ContactsObserver(this, null);
            resolver.registerContentObserver(contentUri(), true, observer);
            database = DatabaseHelper.getInstance();
            invalidate();
        }
    }

    @Override
    public void addContact(Contact contact) {
        long id = contact.getId();
        String key = lookupKeyById(id);
        boolean changed = false;
        boolean exists = hasContact(key);
        SipUri uri = contact.getUri();
        if (uri == null) {
            if (exists) {
                deleteByKey(key);
                changed = true;
            }
        } else if (exists) {
            updateSipNumber(key, uri.getNumber());
            changed = true;
        } else {
            insertContact(key, uri.getNumber());
            changed = true;
        }
        if (changed) {
            // Invalidating before notifying lets listeners that call getContacts see the new table
            // contents.
            invalidate();
            notifyListeners();
        }
    }

    @Override
    public Intent createViewIntent(Contact contact)
    {
        Uri uri = ContentUris.withAppendedId(contentUri(), contact.getId());
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public Intent createEditIntent(Contact contact)
    {
        Uri uri = ContentUris.withAppendedId(contentUri(), contact.getId());
        return new Intent(Intent.ACTION_EDIT, uri);
    }

    @Override
    public Intent createNewContactIntent()
    {
        return new Intent(Intent.ACTION_INSERT, contentUri());
    }

    @Override
    public Contact getNewestContact()
    {
        return getContactById(getLastContactId(), true);
    }

    protected abstract String lookupKeyById(long id);
    protected abstract long lookupId(String key);
    protected abstract Uri contentUri();
    protected abstract Contact loadContactById(long id, Contact contact);
    protected abstract void fillCache(ContactCache cache);

    /**
     * Provider data is loaded first so that fillFromDatabase can find contacts in byKey and byId
     * and attach their SIP URIs; the flag is set only after both steps finish.
     */
    public synchronized void ensureCached() {
        if (!cache.loaded) {
            Logger.debug("ContactsRepository: Caching contacts...");
            long startTime = System.currentTimeMillis();
            fillCache(cache);
            fillFromDatabase(cache);
            cache.loaded = true;
            long endTime = System.currentTimeMillis();
            Logger.debug("ContactsRepository: Caching contacts took: " + (endTime-startTime) + "ms");
        }
    }
    
    /**
     * The maps are dropped to null but the array stays empty rather than null, so getContacts
     * never returns null; getContactById checks loaded before touching byId.
     */
    public synchronized void invalidate() {
        cache.loaded = false;
        cache.byId = null;
        cache.byKey = null;
        cache.contacts = new Contact[0];
    }

    @Override
    public Contact[] getContacts() {
        ensureCached();
        return cache.contacts;
    }

    @Override
    public Contact getContactById(long id, boolean useCache)
    {
        Contact contact = null;
        if (useCache && cache.loaded) {
            contact = cache.byId.get(id);
        }

        if ((contact == null) && (id >= 0)) {
            String key = lookupKeyById(id);
            contact = loadContactById(id, null);
            contact = fillContact(key, id, contact);
        }
        return contact;
    }

    private Contact fillContact(String key, long id, Contact contact)
    {
        Cursor cursor = database.query(true, "contacts", PROJECTION, "key LIKE ?", new String[] { key }, null, null, null, null);
        if (cursor.moveToFirst()) {
            contact = updateFromCursor(cursor, key, id < 0 ? lookupId(key) : id, contact);
        }

        cursor.close();
        return contact;
    }

    private String queryKeyBySip(String sip)
    {
        Cursor cursor = database.query(true, "contacts", new String[] { "key" }, "sip_login LIKE ? OR sip_number LIKE ? OR sip_number LIKE ?", new String[] { sip, sip, "+" + sip }, null, null, null, null);
        String key = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return key;
    }

    @Override
    public Contact getContactByName(String name, boolean useCache)
    {
        int phoneType = -1;
        String key = queryKeyBySip(name);
        if (key == null) {
            try {
                key = lookupKeyByPhone(name);
                phoneType = 1;
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        ContactItem contact = null;
        if (key != null) {
            // getContactById is keyed by provider id, so the key found is converted back to an id
            // first.
            contact = (ContactItem)getContactById(lookupId(key), useCache);
        }
        
        // With no match, a new ContactItem is returned, so the result is never null; a blank name
        // leaves that item empty.
        if (contact == null) {
            contact = new ContactItem();
            if (!StringUtils.isBlank(name)) {
                ContactItem.updateEntry(contact, name, phoneType);
            }
        }
        
        return contact;
    }

    protected abstract String lookupKeyByPhone(String phone);

    /**
     * Walks every table row, finds the provider id for its key and sets the SIP URI on the cached
     * contact. Rows whose key no longer resolves to an id are deleted from the table.
     */
    private void fillFromDatabase(ContactCache contacts) {
        Cursor cursor = database.query(true, "contacts", PROJECTION, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String key = cursor.getString(0);
            long id = resolveId(key, contacts);
            Contact contact = contacts.byId.get(id);
            updateFromCursor(cursor, key, id, contact);
        }
        cursor.close();
    }

    /**
     * Checks byKey first and queries the provider only when the key is absent there, costing one
     * provider query per such row.
     */
    private long resolveId(String key, ContactCache contacts) {
        long id = -1;
        Contact entry;
        if ((contacts.byKey != null) && ((entry = contacts.byKey.get(key)) != null)) {
            id = entry.getId();
        }
        if (id < 0) {
            id = lookupId(key);
        }
        return id;
    }

    /**
     * The SIP number wins over the login; the login is used only when the number is null or empty,
     * so number "" and login "alice" parses "alice". A contact missing from the cache is left
     * alone, and a negative id deletes the table row.
     */
    private Contact updateFromCursor(Cursor cursor, String key, long id, Contact contact) {
        if (id >= 0) {
            if (contact != null) {
                String login = cursor.getString(1);
                String number = cursor.getString(2);
                contact.setUri(SipUri.parse(!isEmpty(number) ? number : login));
            }
        } else {
            deleteByKey(key);
        }
        return contact;
    }

    /**
     * Any matching row counts as present.
     */
    private boolean hasContact(String key) {
        Cursor cursor = database.query(true, "contacts", new String[] { "key" }, "key LIKE ?", new String[] { key }, null, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    private void updateSipNumber(String key, String number)
    {
        ContentValues values = new ContentValues();
        if (number != null) {
            values.put("sip_number", number);
        }
        database.update("contacts", values, "key LIKE ?", new String[] { key });
    }

    private void insertContact(String key, String number)
    {
        ContentValues values = new ContentValues();
        values.put("key", key);
        if (number != null) {
            values.put("sip_number", number);
        }
        database.insert("contacts", null, values);
    }

    private void deleteByKey(String key)
    {
        database.delete("contacts", "key LIKE ?", new String[] { key });
    }

    protected static boolean isEmpty(String string)
    {
        return string == null || string.length() == 0;
    }

    protected void notifyListeners()
    {
        for (ContactListener listener: listeners) {
            listener.onContactsChanged();
        }
    }

    /**
     * Highest provider contact id, or -1 in ModernContactsRepository when there are none.
     */
    public abstract long getLastContactId();
    @Override
    public abstract Bitmap renderAvatar(Contact contact, BitmapCallback callback);

}
