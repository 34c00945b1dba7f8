/*
 * Drives a single open conversation view. openThread records the current MessageThread, then
 * queues a read-marking task and a load task on its single worker thread. The load task delivers a
 * message cursor to the ConversationView. Message-store changes, conversation-changed events and
 * presence events from the XMPP service come in through two listener adapters. These queue fresh
 * loads or push presence straight to the view. The `thread` and `view` fields are shared with
 * those tasks and adapters.
 */
package com.galravia.sip2.service.contact;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.xmpp.XmppService;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;

public class ConversationController extends SingleThreadExecutor {

    static final String TAG = ConversationController.class.getSimpleName();

    /**
     * Read by ConversationLoadTask and ConversationPresenceListener. It may be null until setView
     * is called.
     */
    ConversationView view;

    /**
     * Null means no conversation is open, and load tasks then do nothing.
     */
    MessageThread thread;

    private MessageListener messageListener = new MessageListenerAdapter(this);
    private ContactsEventAdapter presenceListener = new ConversationPresenceListener(this);

    private XmppService xmpp = VippieApplication.getXmppService();

    private MessageStore messageManager;

    public ConversationController() {
        xmpp.registerDatabaseListener(presenceListener);
        messageManager = VippieApplication.getMessagesStore();
        messageManager.addListener(messageListener);
    }

    public void setView(ConversationView view) {
        this.view = view;
    }

    /**
     * The field is set first because the queued load task reads owner.thread when it runs, not
     * when it is queued. On the single worker, marking as read runs before the conversation is
     * queried.
     */
    public void openThread(final MessageThread thread) {
        setThread(thread);
        loadThreadMessages(this.thread);
        loadConversation();
    }

    private void loadConversation() {
        execute(new ConversationLoadTask(this));
    }

    private void setThread(final MessageThread thread) {
        this.thread = thread;
    }

    private void clearThread() {
        setThread(null);
    }

    final void loadThreadMessages(final MessageThread thread) {
        // Despite its name, it queues a ThreadClearTask, which marks the thread's messages read.
        // Each ConversationLoadTask calls it again after delivering.
        execute(new ThreadClearTask(this, thread));
    }

    public boolean isContactAvailable(final long accountId) {
        // Synchronous lookup on the caller's thread, keyed by the account's numeric id.
        return xmpp.isEnabled(accountId);
    }

    public void deleteMessage(final TextMessage message) {
        execute(new ConversationDeleteTask(this, message));
    }

    @Override
    public void shutdown() {
        // Clearing the thread after the executor stops means any late load task on another path
        // finds null and returns without querying.
        super.shutdown();
        clearThread();
        messageManager.removeListener(messageListener);
        if (xmpp != null) {
            xmpp.unregisterDatabaseListener(presenceListener);
            xmpp = null;
        }
    }
}
