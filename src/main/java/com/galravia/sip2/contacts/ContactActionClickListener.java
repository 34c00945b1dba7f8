/*
 * Forwards a click on a row's action icon to that row's callbacks, passing the row's contact.
 */
package com.galravia.sip2.contacts;

import android.view.View;

class ContactActionClickListener implements View.OnClickListener {
	final ContactListItem item;
	ContactActionClickListener(ContactListItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		item.callbacks.onContactActionClicked(item.contact);
	}
}
