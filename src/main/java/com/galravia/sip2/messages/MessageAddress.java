/*
 * Checks and normalises message addresses. routeAddress passes each address to the listener as
 * resolved or unresolved according to the regex test, and withScheme adds the scheme only when it
 * is missing, so "bob" becomes "sip:bob".
 */
package com.galravia.sip2.messages;

public class MessageAddress {
	public void routeAddress(String address, AddressResolveListener listener) {
		if(isSipAddress(address))
			listener.onResolved(address);
		else
			listener.onUnresolved(address);
	}

	public static boolean isSipAddress(String address) {
		// matches() must cover the whole string, and \S+ needs at least one character, so an empty
		// address is never a SIP address.
		return address.matches("^sip:\\S+@?[^@]*|\\S+@?[^@]*$");
	}

	public static String withScheme(String scheme, String address) {
		if (!address.startsWith(String.format("%s:", scheme))) {
			return String.format("%s:%s", scheme, address);
		}
		return address;
	}

}
