/*
 * Names the two moments when a balance source is asked to refresh.
 */
package com.galravia.sip2.services.balance;

public enum BalanceEvent {
	ON_REGISTRATION,
	ON_FINISH_CALL
}
