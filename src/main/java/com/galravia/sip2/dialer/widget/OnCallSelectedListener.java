/*
 * Receives the chosen call together with its list position and the list size.
 */
package com.galravia.sip2.dialer.widget;

import com.jalvatra.sip.SipCall;

public interface OnCallSelectedListener {
	void onCallSelected(SipCall call, int position, int size);
}
