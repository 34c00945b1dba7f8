package com.galravia.sip2.service.xmpp.connection.asmack;

/**
 * Prepares the XMPP library before a session is created. Smack sets
 * itself up on first use, so there is nothing left to do here.
 */
public final class SmackInitializer {

	private SmackInitializer() {
	}

	/**
	 * Does nothing and can be called any number of times.
	 */
	public static void init() {
	}
}
