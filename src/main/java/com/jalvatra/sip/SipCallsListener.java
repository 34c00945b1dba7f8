package com.jalvatra.sip;

/**
 * A SipCallAdapter for listeners that only follow the calls snapshot (onCalls).
 */
public abstract class SipCallsListener extends SipCallAdapter
{
}
