/*
 * Queues XmppCommands by priority and has a single CommandLoopThread, started on the first submit,
 * run them against the shared session. The lock object guards the queue and is also the monitor
 * the loop thread waits on. Submit and close notify it so the thread re-checks its conditions.
 * Fields are package-private because the loop thread reads lock, queue, session and context
 * directly.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.command.XmppCommand;
import com.galravia.sip2.service.xmpp.core.XmppHandlerHolder;
import com.jalvatra.util.Logger;

import java.util.PriorityQueue;

public class CommandExecutor {
    final Object lock;
    final PriorityQueue queue;
    private final CommandPriorityComparator comparator;
    private CommandLoopThread loopThread;
    XmppHandlerHolder context;
    XmppSession session;

    public CommandExecutor(XmppSession session, XmppHandlerHolder context) {
        this.comparator = new CommandPriorityComparator();
        // 30 is only the initial capacity and the queue grows as needed. The comparator puts the
        // lowest priority number at the head.
        this.queue = new PriorityQueue(30, this.comparator);
        this.lock = new Object();
        this.session = session;
        this.context = context;
    }

    public void submit(XmppCommand command) {
        synchronized (this.lock) {
            // The loop thread is created lazily, so no thread exists until a command is submitted.
            ensureThread();
            this.queue.add(command);
            // Wakes the loop thread if it is waiting on the lock, so it sees the new command right
            // away.
            this.lock.notifyAll();
        }
    }

    private void ensureThread() {
        if (this.loopThread == null) {
            this.loopThread = new CommandLoopThread(this);
            this.loopThread.start();
        }
    }

    public void close() {
        Logger.info("XMPP command executor - closing");
        synchronized (this.lock) {
            // Pending commands are discarded first, so the interrupted loop has nothing left to
            // poll.
            clearPending();
            if (this.loopThread != null) {
                // The interrupt alone ends a thread blocked in wait. The notifyAll below also
                // wakes it if it is between checks.
                this.loopThread.interrupt();
                this.lock.notifyAll();
            }
        }
    }

    public void clearPending() {
        synchronized (this.lock) {
            Logger.info("XMPP command executor - removing all pending commands");
            this.queue.clear();
        }
    }
}
