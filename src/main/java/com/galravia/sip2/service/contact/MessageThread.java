/*
 * Serializable mutable holder for one conversation or hub-list entry. It is filled through setters
 * by the DAO layer and read by the controllers and views. threadId and folder can be set but have
 * no getters here. The type field uses HubContactType to tell label rows from regular contacts.
 */
package com.galravia.sip2.service.contact;

import java.io.Serializable;

public class MessageThread implements Serializable {

    private long threadId;
    private long timestamp;
    private String name;
    /**
     * Used both for display and as the key ConversationPresenceListener compares with a presence's
     * bare JID.
     */
    private String displayName;
    private int unreadCount;
    private int messageCount;
    private String lastMessage;
    private String folder;
    private byte[] avatar;
    /**
     * Null until setType is called, because no default is assigned.
     */
    private HubContactType type;
    /**
     * Separate from displayName. The presence match in these files does not use it.
     */
    private String jid;

    public void setThreadId(final long threadId) {
        this.threadId = threadId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(final int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(final String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public HubContactType getType() {
        return type;
    }

    public void setType(HubContactType type) {
        this.type = type;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
