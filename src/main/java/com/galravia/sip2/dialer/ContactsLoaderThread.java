/*
 * Builds the dialer's contact rows on its own thread. Recent call records come first, each
 * resolved to a contact. They are followed by every contact for which
 * PhoneNumberList.countMatching with argument 1 is positive. The result is posted to the
 * activity's handler as message 2, whose case installs it in the contacts list.
 */
package com.galravia.sip2.dialer;

import android.os.Message;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.ContactListItem;
import com.galravia.sip2.contacts.ContactRow;
import com.galravia.sip2.contacts.PhoneNumberList;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactStore;
import com.jalvatra.calls.CallRecord;

class ContactsLoaderThread extends Thread {

	final DialerActivity activity;
	
	ContactsLoaderThread(DialerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ContactStore contacts = VippieApplication.getContactsDb();
		Contact[] contactsArray = contacts.getContacts();
		CallRecord[] recentsArray = VippieApplication.getCallsLog().getAllRecords();
		// The first pass only counts contacts, so the array can be allocated at its exact size
		// before filling.
		int contactsCount = 0;
		if (contactsArray != null) {
			for (Contact contact : contactsArray) {
				if (PhoneNumberList.countMatching(contact, 1) > 0) {
					++contactsCount;
				}
			}
		}
		int totalCount = 0;
		ContactRow[] data = recentsArray.length + contactsCount > 0 ?
				new ContactRow[recentsArray.length + contactsCount] : null;
		// recent calls first, then contacts with matching numbers
		if (recentsArray != null) {
			int index = 0;
			for (CallRecord recent : recentsArray) {
				// Lookup is by the stored contact id, with a fallback to lookup by the record's
				// number.
				Contact contact = contacts.getContactById(
						recent.getContactId(), false);
				if (contact == null) {
					contact = contacts.getContactByName(recent.getNumber(), false);
				}
				// The call record is attached as the contact's tag before the row item is created.
				contact.setTag(recent);
				data[index] = ContactListItem.createItem(
						contact,
						activity.contactCallbacks);
				index++;
				totalCount++;
			}
		}
		if (contactsArray != null) {
			// Contacts start right after the recents. For example, 3 recents and 2 matching
			// contacts fill indexes 3 and 4.
			int index = totalCount;
			for (Contact contact : contactsArray) {
				if (PhoneNumberList.countMatching(contact, 1) > 0) {
					data[index++] = ContactListItem.createItem(
							contact,
							activity.contactCallbacks);
				}
			}
		}
		Message msg = activity.handler.obtainMessage(2, data);
		activity.handler.sendMessage(msg);
	}
}
