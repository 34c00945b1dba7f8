/*
 * Callback surface for ConversationController. onThreadLoaded receives each conversation cursor
 * from the worker thread, and onPresenceUpdated receives presence changes for the open thread.
 */
package com.galravia.sip2.service.contact;

import android.database.Cursor;

import com.galravia.sip2.service.xmpp.XmppPresence;

public interface ConversationView {

    void onThreadLoaded(final MessageThread thread, final Cursor conversation);

    void onPresenceUpdated(MessageThread thread, final XmppPresence presence);
}
