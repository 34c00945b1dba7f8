package com.galravia.sip2.dialer;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.ContactItemCallbacks;
import com.galravia.sip2.contacts.ContactListItem;
import com.galravia.sip2.contacts.ContactRow;
import com.galravia.sip2.util.DeviceInfo;
import com.jalvatra.calls.CallRecord;
import com.jalvatra.contacts.Contact;

/**
 * Supplies DialerActivity's contact list with click handling, icons, avatars and context-menu
 * actions. Contact ids and the CallRecord tag decide what is shown and offered. Calls made from
 * here go through callEntry or dialEntry, so get-number mode in the base activity still applies.
 * Menu ids that this class does not handle are passed on to the activity's
 * handleContextItemSelected.
 */
class DialerContactListener implements ContactItemCallbacks {
	final DialerActivity dialerActivity;

	DialerContactListener(DialerActivity dialerActivity) {
		this.dialerActivity = dialerActivity;
	}
	@Override
	public void onContactClicked(ContactRow contactRow) {
		// The cast assumes that every row passed to this listener is a ContactListItem.
		ContactListItem item = (ContactListItem)contactRow;
		Contact contact = item.getContact();
		dialerActivity.callEntry(contact);
	}
	
	@Override
	public void onContactActionClicked(Contact contact) {
		// Ids of zero or above open the details. For a negative id the default entry's number is
		// offered for adding, and nothing happens when the contact has no default entry.
		if (contact.getId() >= 0){
			dialerActivity.showContactDetails(contact);
		}else{
			
			if(contact.getDefaultEntry() != null)
			{
				dialerActivity.addContact(contact.getDefaultEntry().getUri().getNumber());
			}
		}
	}
	@Override
	public Bitmap getContactPhoto(Contact contact) {
		// Passes the activity's photoCallback along with the contact, so a finished load can
		// refresh the list.
		return VippieApplication.getContactsDb().renderAvatar(contact, 
				dialerActivity.  photoCallback);
	}
	@Override
	public int getContactIconRes(Contact contact) {
		// Only CallRecord tags with types 0, 1 or 2 get call-direction icons. Any other type or
		// tag falls through to the default contact icon.
		Object tag = contact.getTag();
		if(tag instanceof CallRecord) {
			CallRecord call = (CallRecord) tag;
			switch(call.getType()) {
				case 0:
					return R.drawable.ic_list_incoming_call;
				case 1:
					return R.drawable.ic_list_outgoing_call;
				case 2:
					return R.drawable.ic_list_missed_call;
			}
		}
		return getDefaultIcon();
	}
	@Override
	public boolean isContactRemovable(Contact contact) {
		Object tag = contact.getTag();
		// Call-log entries of types 0 to 2 cannot be removed, and every other contact returns
		// true.
		if(tag instanceof CallRecord) {
			CallRecord call = (CallRecord)tag;
			switch(call.getType()) {
				case 0:
				case 1:
				case 2:
					return false;
			}
		}
		return true;
	}
	public int getDefaultIcon() {
		return R.drawable.ic_list_contact;
	}
	@Override
	public int getContactActionIconRes(Contact contact) {
		// A negative id shows the add icon, and any other id shows the details icon.
		return contact.getId() < 0 ? R.drawable.ic_list_add : R.drawable.ic_list_details;
	}
	@Override
	public void onCreateContextMenu(ContactRow contactRow, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		ContactListItem item = (ContactListItem)contactRow;
		Contact contact = item.getContact();
		menu.setHeaderTitle(VippieApplication.resolveName(contact, dialerActivity.getString(R.string.contact_name_default)));
		// Ids of zero or below get an add item, and positive ids get details and edit. Call always
		// follows, and check-rate is added only in legacy mode.
		if(contact.getId() <= 0) 
			menu.add(0, 2, 0, R.string.menu_add_contact);
		else {
			menu.add(0, 1, 0, R.string.menu_details);
			menu.add(0, 3, 0, R.string.menu_edit);
		}
		menu.add(0, 4, 0, R.string.menu_call);
		if(DeviceInfo.isLegacyMode()) {
			menu.add(0, 6, 0, R.string.menu_checkrate);
		}
	}
	@Override
	public boolean onContextItemSelected(ContactRow contactRow, int index, MenuItem item) {
		ContactListItem listItem = (ContactListItem)contactRow;
		Contact contact = listItem.getContact();
		boolean result = true;
		// Each case matches the item id given when the menu was built in onCreateContextMenu.
		switch(item.getItemId()) {
			// Show contact details
			case 1:
				dialerActivity.showContactDetails(contact);
				break;
			// Adds contact to the address book
			case 2:
				if (contact.getDefaultEntry() != null)
					dialerActivity.addContact(contact.getDefaultEntry().getUri().getNumber());
				break;
			// Edit contact from address book
			case 3:
				dialerActivity.editContact(contact);
				break;
			// Call the contact
			case 4:
				dialerActivity.callEntry(contact);
				break;
			case 5: 
				dialerActivity.dialEntry(contact);
				break;
			// Check the call rate
			case 6: 
				if (contact.getDefaultEntry() != null)
					dialerActivity.checkRate(contact.getDefaultEntry().getUri().getNumber());
				break;
			// Unknown ids are delegated to the activity along with the row index, and its answer
			// becomes the result.
			default:
				result = dialerActivity.handleContextItemSelected(index, item);
				break;
		}
		return result;
	}
}
