/*
 * Callback for being told that the set of contacts has changed.
 */
package com.jalvatra.contacts;

public interface ContactListener
{
	public void onContactsChanged();
}
