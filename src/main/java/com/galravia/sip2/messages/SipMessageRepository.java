/*
 * Repository for SIP messages: table "messages", folder 0, prefix "sip:".
 */
package com.galravia.sip2.messages;

public class SipMessageRepository extends MessageRepository {
    @Override
    protected String getTableName() {
        return "messages";
    }

    @Override
    protected int getFolder() {
        return 0;
    }

    @Override
    protected String getProtocol() {
        return "sip";
    }
}
