/*
 * Single worker thread that drains the executor's queue. Under the executor's lock it waits until
 * there is a queued command, the session reports connected and the thread is not interrupted. It
 * then polls the head command and runs it after releasing the lock, so submit calls are not
 * blocked during network work. Failures from a command are logged and the loop goes on. An
 * interrupt ends the thread.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.service.xmpp.command.XmppCommand;
import com.jalvatra.util.Logger;

class CommandLoopThread extends Thread {
    final CommandExecutor executor;

    CommandLoopThread(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        XmppCommand command;
        do {
            if (isInterrupted()) {
                Logger.info("XMPP command loop thread finished");
                return;
            }
            synchronized (this.executor.lock) {
                int size;
                boolean connected;
                // Every wake-up re-checks size, connection and interrupt state, because notifyAll
                // comes from submit and close alike. Commands stay queued while the session is
                // disconnected.
                while (true) {
                    size = this.executor.queue.size();
                    connected = this.executor.session.isConnected();
                    boolean interrupted = isInterrupted();
                    if (size <= 0 || !connected || interrupted) {
                        try {
                            // wait releases the lock while blocked. An interrupt here throws
                            // InterruptedException and ends the thread.
                            this.executor.lock.wait();
                        } catch (InterruptedException ex) {
                            Logger.warn("XMPP command loop thread interrupted");
                            return;
                        }
                    } else {
                        command = (XmppCommand) this.executor.queue.poll();
                        break;
                    }
                }
            }
            // close may interrupt between poll and execute. In that case the polled command is
            // dropped unexecuted.
            if (!isInterrupted()) {
                try {
                    command.execute(this.executor.session, this.executor.context.getHandler());
                } catch (XmppException xe) {
                    Logger.error(String.format("XMPP error while executing command: %s", command), xe);
                    // Errors from one command never stop the loop; the thread moves on to the next
                    // queued command.
                    continue;
                } catch (Exception ex) {
                    Logger.error(String.format("Error while executing command: %s", command), ex);
                    continue;
                }
            } else {
                Logger.warn("XMPP command loop thread interrupted");
                return;
            }
        } while (true);
    }
}
