/*
 * Callbacks for store changes: one for a whole folder's threads and one for a single message.
 */
package com.jalvatra.messages;

public interface MessageListener {
    void onThreadsChanged(int folder);
    void onMessageChanged(TextMessage message);
}
