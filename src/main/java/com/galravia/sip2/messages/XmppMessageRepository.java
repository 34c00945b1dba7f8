/*
 * Repository for XMPP messages: table "xmpp_messages", folder 1, prefix "xmpp:".
 */
package com.galravia.sip2.messages;

public class XmppMessageRepository extends MessageRepository {
	@Override
	protected String getTableName() {
		return "xmpp_messages";
	}

	@Override
	protected int getFolder() {
		return 1;
	}

	@Override
	protected String getProtocol() {
		return "xmpp";
	}
}
