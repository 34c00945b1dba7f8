/*
 * Balance provider contract: cached value, listener registry and event hook.
 */
package com.galravia.sip2.services.balance;

public interface BalanceSource {
	String getBalance();
	void addListener(BalanceListener bl);
	void removeListener(BalanceListener bl);
	void onEvent(BalanceEvent event, String... data);
}
