package com.jalvatra.messages;

public interface MessageListener {
    void onStatusChanged(int accountId);
    void onMessageReceived(Message2 message);
}
