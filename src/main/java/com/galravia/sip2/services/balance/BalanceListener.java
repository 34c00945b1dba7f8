/*
 * Receives each new balance string after its source has formatted it.
 */
package com.galravia.sip2.services.balance;

public interface BalanceListener {
	void onBalanceChanged(String balance);
}
