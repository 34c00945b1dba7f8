/*
 * Routes a tap on a list item to that row's own click listener: the row is fetched from the
 * ContactsList adapter by position and passed to its listener's onContactClicked.
 */
package com.galravia.sip2.contacts;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsList list;

    ContactItemClickListener(ContactsList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int index, long id) {
        ContactRow item = (ContactRow) list.adapter.getItem(index);
        item.getClickListener().onContactClicked(item);
    }
}
