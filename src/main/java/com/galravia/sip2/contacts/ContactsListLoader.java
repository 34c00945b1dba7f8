package com.galravia.sip2.contacts;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.contacts.Contact;

import java.util.List;

class ContactsListLoader implements ContactListCallback {

    private ViewPool factory;
    private ContactsActionHandler host;

    public ContactsListLoader(ContactsActionHandler host, ViewPool factory) {
        this.factory = factory;
        this.host = host;
    }

    @Override
    public void onContactListChanged(List list, int schemaPattern) {
        addAllTo(filterByType(getAllContacts(), schemaPattern), list);
    }

    private void addAllTo(Contact[] contacts, List list) {
        for (int i = 0; i < contacts.length; i++) {
            list.add(factory.obtain(contacts[i], host));
        }
    }

    private Contact[] getAllContacts() {
        return VippieApplication.getContactsDb().getContacts();
    }

    private Contact[] filterByType(Contact[] contacts, int schemaPattern) {
        int count = 0;
        for (Contact contact : contacts) {
            count += matchesType(contact, schemaPattern) ? 1 : 0;
        }
        Contact[] result = new Contact[count];
        int index = 0;
        for (Contact contact : contacts) {
            if (matchesType(contact, schemaPattern))
                result[index++] = contact;
        }
        return result;
    }

    private boolean matchesType(Contact contact, int schemaPattern) {
        return PhoneNumberList.countMatching(contact, schemaPattern) > 0;
    }
}
