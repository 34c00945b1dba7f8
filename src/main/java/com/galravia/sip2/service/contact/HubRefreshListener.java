/*
 * Keeps the ContactListManager's contact list current. Every XMPP event it overrides queues a
 * fresh ContactsCursorLoader on the manager's executor. Each loader re-runs the filtered or full
 * query and delivers through onLoaded. Error, presence, roster, status, vCard, contact-added and
 * conversation events all lead to the same full refresh.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.galravia.sip2.service.xmpp.VCard;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

class HubRefreshListener extends ContactsEventAdapter {
    final ContactListManager owner;

    HubRefreshListener(ContactListManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(final XmppAccount account, int code, final String message) {
        // The callback is captured from owner.listener now. A listener replaced before the task
        // runs will not receive this result.
        owner.execute(new ContactsCursorLoader(owner, owner.listener));
    }

    @Override
    public void onPresenceChanged2(final XmppAccount account, final XmppPresence presence) {
        Logger.debug("SocialHubProvider: onPresenceChanged()");
        // Presence updates can arrive in bursts. Each one queues its own query, and they run one
        // after another on the single worker.
        owner.execute(new ContactsCursorLoader(owner, owner.listener));
    }

    @Override
    public void onContactChanged(final XmppAccount account, final XmppRoster jabberRoster) {
        owner.execute(new ContactsCursorLoader(owner, owner.listener));
    }

    @Override
    public void onStatusChanged(final XmppAccount account, final String presence) {
        owner.execute(new ContactsCursorLoader(owner, owner.listener));
    }

    @Override
    public void onContactStatusChanged(final XmppAccount account, final VCard vCard) {
        owner.execute(new ContactsCursorLoader(owner, owner.listener));
    }

    @Override
    public void onContactAdded(XmppAccount account) {
        owner.execute(new ContactsCursorLoader(owner, owner.listener));
    }

    @Override
    public void onConversationChanged(TextMessage message) {
        // A new message changes last-message and unread columns in the list, so it also triggers a
        // requery.
        owner.execute(new ContactsCursorLoader(owner, owner.listener));
    }
}
