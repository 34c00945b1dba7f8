package com.jalvatra.contacts;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galravia.sip2.util.BitmapCallback;

/**
 * Implemented by contact access and storage implementation. Offers methods to
 * access and change contacts entries.
 * 
 */
public interface ContactStore
{
	/**
	 * Listeners get onContactsChanged with no details of what changed.
	 */
	public void addListener(ContactListener listener);

	public void removeListener(ContactListener listener);

	/**
	 * Returns all application contacts.
	 * 
	 * @return contacts
	 */
	public Contact[] getContacts();

	/**
	 * Creates intent to view the specified contact.
	 * 
	 * @param contact
	 *            the contact to view
	 * @return the intent to view the contact
	 */
	public Intent createViewIntent(Contact contact);

	/**
	 * Creates intent to add a new contact.
	 * 
	 * @return the intent to add a new contact.
	 */
	public Intent createNewContactIntent();

	/**
	 * Creates intent to edit the specified contact.
	 * 
	 * @param contact
	 *            the contact
	 * @return the intent to edit the contact
	 */
	public Intent createEditIntent(Contact contact);

    /**
     * Gets a contact using a given identifier.
     * 
     * @param id
     *            the contact identifier
     * @param useCache
     *            whether a cached contact may be returned
     * @return the contact with <tt>id</tt> or null
     */
	public Contact getContactById(long id, boolean useCache);
	
	/**
	 * Takes the same useCache flag as getContactById.
	 */
	public Contact getContactByName(String name, boolean useCache);

	/**
	 * Adds contact.
	 * 
	 * @param contact
	 *            the contact to add
	 */
	public void addContact(Contact contact);

	/**
	 * Renders avatar of <tt>contact</tt>, reporting it to
	 * <tt>callback</tt>.
	 * 
	 * @param contact
	 *            the contact to render avatar for
	 * @param callback
	 *            the callback to return the result to
	 * @return the bitmap with contact picture
	 */
	public Bitmap renderAvatar(Contact contact, BitmapCallback callback);

	/**
	 * Gets the name of the contact intent extra for key <tt>key</tt>.
	 * 
	 * @param key
	 * @return the extra name
	 */
	public String getIntentExtraName(String key);

	/**
	 * Deletes contact <tt>contact</tt>.
	 * 
	 * @param contact
	 *            the contact to delete
	 */
	public boolean deleteContact(Contact contact);
	
	/**
	 * Gets the contact added last.
	 */
	public Contact getNewestContact();
}
