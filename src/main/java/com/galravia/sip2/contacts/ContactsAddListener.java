/*
 * Opens contact info in ContactsList, seeded with the adapter's current filter text, which is null
 * when no filter is active.
 */
package com.galravia.sip2.contacts;

import android.view.View;

class ContactsAddListener implements View.OnClickListener {
    final ContactsList list;

    ContactsAddListener(ContactsList list) {
        this.list = list;
    }

    @Override
    public void onClick(View arg0) {
        list.openContactInfo(list.adapter.getFilterText());
    }
}
