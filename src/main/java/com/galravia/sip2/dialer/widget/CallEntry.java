/*
 * Pairs one listed SIP call with a selected flag.
 */
package com.galravia.sip2.dialer.widget;

import com.jalvatra.sip.SipCall;

public class CallEntry {
	SipCall call;
	boolean selected;
}
