/*
 * Handles the delete confirmation dialog: it deletes the contact through its owner and shows an
 * error toast when deleteContact returns false.
 */
package com.galravia.sip2.contacts;

import android.content.DialogInterface;

import com.galravia.sip2.R;
import com.jalvatra.contacts.Contact;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final Contact contact;
	final ContactsActionHandler owner;

	DeleteConfirmListener(ContactsActionHandler owner, Contact contact)
	{
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (owner.deleteContact(contact) == false)
			owner.activity.showToast(R.string.contact_delete_error);
	}
}
