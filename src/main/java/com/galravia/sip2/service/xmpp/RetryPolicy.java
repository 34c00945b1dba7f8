/*
 * Contract for supplying a retry delay, a maximum retry count and an enable flag.
 */
package com.galravia.sip2.service.xmpp;

interface RetryPolicy {
	int getRetryDelay();
	int getMaxRetries();
	boolean isRetryEnabled();
}
