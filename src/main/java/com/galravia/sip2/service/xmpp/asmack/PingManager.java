package com.galravia.sip2.service.xmpp.asmack;

/**
 * Keep-alive pings of a connection; the library keeps the stream alive itself.
 */
class PingManager {

	/**
	 * Has no effect; nothing is scheduled here that would need stopping.
	 */
	void stop() {
	}
}
