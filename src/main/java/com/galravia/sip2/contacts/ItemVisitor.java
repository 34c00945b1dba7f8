/*
 * Callback for ContactsAdapter.findItem: returning true ends the walk over the items.
 */
package com.galravia.sip2.contacts;

public interface ItemVisitor {
    boolean visit(ContactRow item);
}
