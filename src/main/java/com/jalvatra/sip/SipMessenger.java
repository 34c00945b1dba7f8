package com.jalvatra.sip;

/**
 * The id lets the caller match the later send status to this message.
 */
public interface SipMessenger
{
  /** Sends the message; the id comes back with its send status. */
  public boolean send(SipMessage message, long id);
}
