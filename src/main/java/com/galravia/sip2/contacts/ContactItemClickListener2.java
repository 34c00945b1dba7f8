package com.galravia.sip2.contacts;

import android.view.View;

class ContactItemClickListener2 implements View.OnClickListener {
	final ContactListItem item;
	ContactItemClickListener2(ContactListItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		item.rowSource.onContactUpdated(item.contact);
	}
}
