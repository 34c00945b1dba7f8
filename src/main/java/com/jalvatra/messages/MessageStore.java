/*
 * Stores text messages keyed by type, with lookup by id, listing of threads and of messages per
 * address, status updates and deletion. MessageListener objects are added and removed here.
 */
package com.jalvatra.messages;

import java.util.Vector;

public interface MessageStore {

    TextMessage getMessage( int type, long messageId );
    
    TextMessage addMessage(TextMessage msg);

    void updateMessage(TextMessage message2);

    Vector getThreads( int type );

    Vector getMessagesByAddress( int type, String uri );

    void updateStatus(long messageId, int status);
    
    void addListener(MessageListener listener);

    void removeListener(MessageListener listener);
    
    void deleteMessage( int type, long messageId );
    
    void deleteMessagesByAddress( int type, String uri );

}
