/*
 * Builds contact rows from the application's contact database. It keeps only contacts that have at
 * least one number matching the type filter, then turns each one into a row through the ViewPool,
 * bound to the action handler. addContactRows appends the rows to the caller's list in database
 * order.
 */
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
    public void addContactRows(List list, int numberTypesFilter) {
        addAllTo(filterByType(getAllContacts(), numberTypesFilter), list);
    }

    private void addAllTo(Contact[] contacts, List list) {
        for (int i = 0; i < contacts.length; i++) {
            list.add(factory.obtain(contacts[i], host));
        }
    }

    private Contact[] getAllContacts() {
        return VippieApplication.getContactsDb().getContacts();
    }

    /**
     * Works in two passes: the first counts the matches so the result array has the exact size,
     * and the second fills it. For example, 5 contacts with 2 matching give a 2-element array.
     * matchesType runs twice for each contact.
     */
    private Contact[] filterByType(Contact[] contacts, int numberTypesFilter) {
        int count = 0;
        for (Contact contact : contacts) {
            count += matchesType(contact, numberTypesFilter) ? 1 : 0;
        }
        Contact[] result = new Contact[count];
        int index = 0;
        for (Contact contact : contacts) {
            if (matchesType(contact, numberTypesFilter))
                result[index++] = contact;
        }
        return result;
    }

    private boolean matchesType(Contact contact, int numberTypesFilter) {
        return PhoneNumberList.countMatching(contact, numberTypesFilter) > 0;
    }
}
