/*
 * No-op base class for events from the XMPP service's database listener registry. Subclasses
 * override only the events they need and inherit empty bodies for the rest.
 * ContactsEventForwarder, ConversationPresenceListener and HubRefreshListener all extend it.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppError;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.core.ConnectionState;
import com.jalvatra.messages.TextMessage;

public class ContactsEventAdapter {
    public void onError(final XmppAccount account, int error, final String message) {
    }

    public void onContactChanged(final XmppAccount account, final XmppRoster jabberRoster) {
    }

    /**
     * The name carries a trailing 2. Subclasses must override it with exactly this name, or their
     * presence handling is never reached.
     */
    public void onPresenceChanged2(final XmppAccount account, final XmppPresence presence) {
    }

    public void onStatusChanged(final XmppAccount account, final String status) {
    }

    public void onContactStatusChanged(final XmppAccount account, final VCard vCard) {
    }

    public void onContactAdded(final XmppAccount account) {
    }

    public void onContactDetails(final XmppAccount contact, final ConnectionState result, final XmppError error) {
    }

    public void onConversationChanged(TextMessage message) {
    }
}
