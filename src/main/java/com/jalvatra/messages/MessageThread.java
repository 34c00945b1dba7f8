/*
 * Holds the list of messages in one thread, titled with the first message's address, and answers
 * whether any of them is unread. The unread answer is computed on the first call and kept in
 * unreadCache. Later calls return that cached value, so changes to the list or to read flags after
 * the first call do not change the answer.
 */
package com.jalvatra.messages;

import java.util.Vector;

public class MessageThread {

    private Boolean unreadCache;
    private Vector messages;
    private int threadType;
    private String title;
    private Object userData;

    public MessageThread( Vector messages, int threadType ) {
        this.messages = messages;
        this.threadType = threadType;
        if( messages != null && messages.size() > 0 )
            this.title = ((TextMessage)this.messages.get( 0 )).getAddress();
        else
            this.title = "Error"; 
    }

    /**
     * Returns the last element of the list, or null when there is no list.
     */
    public TextMessage getLastMessage() {
        return messages != null ? (TextMessage)messages.get( messages.size() - 1 ) : null;
    }

    public int getMessageCount() {
        return messages != null ? messages.size() : 0;
    }

    public String getTitle() {
        return title;
    }

    public int getThreadType() {
        return threadType;
    }
    
    public Object getUserData() {
        return userData;
    }
    
    public void setUserData( Object data ) {
        this.userData = data;
    }
    
    /**
     * A message counts as unread only when it is not pending and lacks the read flag, so pending
     * messages never make a thread unread.
     */
    public boolean hasUnread() {
        if( unreadCache == null ) {
            // scan from both ends towards the middle
            int first = 0, last = messages.size()-1;
            // With 5 messages, the pairs checked are (0,4), (1,3), then (2,2), where the middle
            // one is checked twice; the loop ends once first passes last.
            for(; first <= last; first++, last-- ) {
                TextMessage m;
                m = (TextMessage)messages.get( first );
                if( m.getPendingFlag() == 0 && !m.isRead() ) {
                    unreadCache = true;
                    return true;
                }
                m = (TextMessage)messages.get( last );
                if( m.getPendingFlag() == 0 && !m.isRead() ) {
                    unreadCache = true;
                    return true;
                }
            }
            // False is cached too, so later calls skip the scan.
            unreadCache = false;
            return false;
        }
        else
            return unreadCache.booleanValue();
    }
}
