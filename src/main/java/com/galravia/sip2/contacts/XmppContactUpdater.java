/*
 * Visitor for ContactsAdapter.findItem that finds the first XMPP contact row whose contact equals
 * the given one. It puts the given contact into that row and stops the search; all other rows are
 * skipped.
 */
package com.galravia.sip2.contacts;

import com.galravia.sip2.service.xmpp.XmppContact;

class XmppContactUpdater implements ItemVisitor {

    private XmppContact contact;

    public XmppContactUpdater(XmppContact contact) {
        this.contact = contact;
    }

    @Override
    public boolean visit(ContactRow item) {
        if (item instanceof XmppContactListItem) {
            XmppContactListItem contactListItem = (XmppContactListItem) item;
            if (contactListItem.getContact().equals(contact)) {
                contactListItem.setContact(contact);
                return true;
            }
        }
        return false;
    }
}
