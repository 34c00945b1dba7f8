/*
 * Translates taps, context-menu choices and rendering queries from contact list rows into calls on
 * the owning ContactsActivity and the application's contacts database. A row tap goes through
 * dispatchPick. In phone-picking mode that returns a number to the caller; in any other mode the
 * contact goes to the application's generic contact action. Menu item ids created in
 * onCreateContextMenu are decoded again in onContextItemSelected, so the two must stay in step.
 * Deletion is confirmed through a dialog whose DeleteConfirmListener calls back into
 * deleteContact.
 */
package com.galravia.sip2.contacts;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.contacts.Contact;
import com.jalvatra.util.Logger;

/**
 * Handles user action on a contact list (activated by selection, contact menu
 * callback etc).
 * 
 */
class ContactsActionHandler implements ContactItemCallbacks
{

	/**
	 * The owning screen: every action reads its mode and number filter or calls its navigation
	 * methods, and DeleteConfirmListener reaches it through this field to show errors.
	 */
	final ContactsActivity activity;

	ContactsActionHandler(ContactsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onContactActionClicked(Contact contact)
	{
		activity.hideKeyboard();
		activity.openInfo(contact);
	}

	@Override
	public Bitmap getContactPhoto(Contact contact)
	{
		return VippieApplication.getContactsDb().renderAvatar(contact, activity.avatarCallback);
	}

	@Override
	public int getContactIconRes(Contact contact)
	{
		// The contact argument is ignored, so every row gets the same list icon.
		return getContactIcon();
	}

	public int getContactIcon()
	{
		return R.drawable.ic_list_contact;
	}

	@Override
	public boolean isContactRemovable(Contact contact)
	{
		// Every contact is reported as removable, regardless of its source.
		return true;
	}

	@Override
	public int getContactActionIconRes(Contact contact)
	{
		return R.drawable.ic_list_details;
	}

	@Override
	public void onContactClicked(ContactRow contactRow)
	{
		// The cast assumes every row passed here is a ContactListItem; any other row type throws
		// ClassCastException.
		ContactListItem item = (ContactListItem) contactRow;

		activity.hideKeyboard();

		Contact contact = item.getContact();

		dispatchPick(contact);
	}

	private void dispatchPick(Contact contact)
	{
		// Only PICK_PHONE_NUMBER returns a result to the caller; every other mode passes the
		// contact, 0 and the activity's number type filter to the application handler.
		switch (activity.mode)
		{
			case PICK_PHONE_NUMBER:
				pickPhoneNumber(contact);
				break;
			default:
				VippieApplication.handleContactAction(activity, contact, 0, activity.numberTypesFilter);
				break;
		}
	}

	private void pickPhoneNumber(Contact contact)
	{
		Logger.info(String.format("Picked contact: %s", contact.getName()));
		// If more than one number matches the filter, the user chooses one; otherwise the first
		// matching URI is returned directly.
		if (PhoneNumberList.countMatching(contact, activity.numberTypesFilter) > 1)
			activity.showPhoneNumberChooser(activity, contact);
		else
			activity.returnPickedUri(PhoneNumberList.findFirstUri(contact, activity.numberTypesFilter));
	}

	@Override
	public void onCreateContextMenu(ContactRow contactRow, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		ContactListItem item = (ContactListItem) contactRow;
		Contact contact = item.getContact();

		menu.setHeaderTitle(VippieApplication.resolveName(contact, null));
		// Ids 1 to 4 are matched again in onContextItemSelected; Delete is added last despite
		// having id 3, so the menu reads Details, Edit, Call, Delete.
		menu.add(0, 1, 0, R.string.menu_details);
		menu.add(0, 2, 0, R.string.menu_edit);
		menu.add(0, 4, 0, R.string.menu_call);
		menu.add(0, 3, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextItemSelected(ContactRow contactRow, int featureId, MenuItem item)
	{
		final Contact contact = ((ContactListItem) contactRow).getContact();

		boolean status = true;

		switch (item.getItemId())
		{
			case 1:
				activity.openInfo(contact);
				break;
			case 2:
				activity.openEditor(contact);
				break;
			case 3:
				showDeleteDialog(contact);
				break;
			case 4:
				activity.callContact(contact);
				break;
			case 5:
				activity.messageContact(contact);
				break;
			default:
				// Ids not handled here are passed to the activity, and its answer becomes the
				// return value.
				status = activity.handleOtherMenuItem(featureId, item);
		}

		return status;
	}

	private void showDeleteDialog(final Contact contact)
	{
		// Nothing is deleted yet; the contact is removed only when the confirmation listener
		// fires.
		DialogInterface.OnClickListener click = new DeleteConfirmListener(this, contact);
		activity.confirmDelete(contact.getName(), click);
	}

	final boolean deleteContact(Contact contact)
	{
		// Any exception from the database is logged and reported as false, which makes the
		// listener show the error toast.
		boolean result = false;
		try
		{
			result = VippieApplication.getContactsDb().deleteContact(contact);
		}
		catch (Exception e)
		{
			Logger.warning(e);
		}
		return result;
	}
}
