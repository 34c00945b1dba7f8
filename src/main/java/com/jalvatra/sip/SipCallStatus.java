package com.jalvatra.sip;

/**
 * A snapshot of the engine's state of one call.
 */
public class SipCallStatus
{
  /**
   * All fields are final, so a snapshot never changes; a newer state comes as a new object.
   */
  public final int callId;

  public final int state;

  public final int statusCode;

  public final String statusText;

  public SipCallStatus(int callId, int state, int statusCode, String statusText)
  {
    this.callId = callId;
    this.state = state;
    this.statusCode = statusCode;
    this.statusText = statusText;
  }

  @Override
  public String toString()
  {
    return "SipCallStatus[call=" + callId + " state=" + state + " status=" + statusCode + " " + statusText + "]";
  }
}
