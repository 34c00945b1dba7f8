/*
 * Gives package code setters for a Contact's id and name, plus a static helper that adds an
 * address entry of a given type to a contact.
 */
package com.galravia.sip2.contacts;

import com.jalvatra.contacts.Contact;

public class ContactItem extends Contact {

    ContactItem() {
        super();
    }

    void setId(long id) {
        this.id = id;
    }

    void setName(String name) {
        this.name = name;
    }

    static void updateEntry(ContactItem contact, String address, int type) {
        contact.addEntry(address, type);
    }
}
