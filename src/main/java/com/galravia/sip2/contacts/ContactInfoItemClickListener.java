/*
 * Turns a tap on the contact details list into a picked URI. It takes the entry at the tapped
 * position from the contact's entries, so list rows must follow the same order as those entries.
 */
package com.galravia.sip2.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.contacts.ContactAddress;

class ContactInfoItemClickListener implements AdapterView.OnItemClickListener {
    final ContactInfoActivity activity;

    ContactInfoItemClickListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.pickContactUri(((ContactAddress) this.activity.contact.getEntries().get(position)).getUri());
    }
}
