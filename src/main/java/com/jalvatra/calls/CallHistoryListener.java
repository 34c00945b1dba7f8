/*
 * Callback for being told that the call history has changed.
 */
package com.jalvatra.calls;

public interface CallHistoryListener
{
	public void onHistoryChanged();
}
