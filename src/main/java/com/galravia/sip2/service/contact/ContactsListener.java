/*
 * Callback contract through which ContactsManager reports results of its queued tasks and
 * forwarded XMPP events. In these files the task callbacks fire on the manager's worker thread,
 * and the forwarded ones fire on whatever thread the XMPP service uses. Implementations must not
 * assume the UI thread.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

import java.util.List;

public interface ContactsListener {
    void onError(final XmppAccount contact, int error, final String message);

    void onContactAdded(final XmppAccount contact);

    void onContactBlocked(final XmppAccount contact);

    void onContactUnblocked(final XmppAccount contact);

    void onContactRemoved(final XmppAccount contact);

    void onContactsLoaded(final List contacts);

    void onContactDetails(final XmppAccount contact, final ConnectionState result, final XmppError error);

    void onPresenceChanged(final XmppAccount account, final XmppPresence presence);

    void onContactStatusChanged(final XmppAccount account, final VCard vCard);
}
