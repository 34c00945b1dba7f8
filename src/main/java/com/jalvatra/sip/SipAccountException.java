package com.jalvatra.sip;

/**
 * Thrown when an account cannot be opened or registered.
 */
public class SipAccountException extends SipException
{
  public SipAccountException()
  {
  }

  public SipAccountException(String message)
  {
    super(message);
  }

  public SipAccountException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
