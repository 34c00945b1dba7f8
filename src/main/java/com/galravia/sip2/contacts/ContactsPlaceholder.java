/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.galravia.sip2.contacts;

class ContactsPlaceholder { }
