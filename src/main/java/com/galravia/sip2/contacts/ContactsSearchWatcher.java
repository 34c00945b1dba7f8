package com.galravia.sip2.contacts;

import android.text.Editable;
import android.text.TextWatcher;

class ContactsSearchWatcher implements TextWatcher {
	final ContactsActivity activity;

	ContactsSearchWatcher(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Stored on the activity before filtering, so filterText always holds the text being
		// applied.
		activity.filterText = s.toString();
		activity.contactsList.setFilter(activity.filterText);
	}
}
