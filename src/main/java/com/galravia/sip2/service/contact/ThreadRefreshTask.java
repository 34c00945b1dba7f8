/*
 * Asks the XMPP service held by ContactListManager to open the conversation for the given thread,
 * running on that manager's executor.
 */
package com.galravia.sip2.service.contact;

class ThreadRefreshTask implements Runnable {
    final ContactListManager owner;
    final MessageThread thread;

    ThreadRefreshTask(ContactListManager owner, MessageThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void run() {
        owner.xmppService.openConversation(thread);
    }
}
