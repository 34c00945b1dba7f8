/*
 * Callback pair for an address lookup: exactly one of the two methods reports success or failure
 * for the given address.
 */
package com.galravia.sip2.messages;

public interface AddressResolveListener {
	void onResolved(String address);
	void onUnresolved(String address);
}
