package com.jalvatra.sip;

public class SipException extends Exception
{
  /**
   * Checked, so callers of the SipCallManager methods that throw it must handle or declare it.
   */
  public SipException()
  {
  }

  public SipException(String message)
  {
    super(message);
  }

  public SipException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
