/*
 * Holds loaded contacts as an array and maps by key and id.
 */
package com.galravia.sip2.contacts;

import com.jalvatra.contacts.Contact;

import java.util.Map;

public class ContactCache
{
    public Contact[] contacts;
    public Map<String, Contact> byKey;
    public Map<Long, Contact> byId;
    public boolean loaded;

    protected ContactCache() {}
}
