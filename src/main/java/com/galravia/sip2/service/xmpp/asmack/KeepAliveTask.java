package com.galravia.sip2.service.xmpp.asmack;

/**
 * Keep-alive task of a connection; the library keeps the stream alive itself.
 */
class KeepAliveTask {

	/**
	 * Has no effect; nothing is scheduled here that would need stopping.
	 */
	void stop() {
	}
}
