package com.jalvatra.sip;

/**
 * Checked exception thrown by VpsClient.requestBalance.
 */
public class VpsException extends Exception
{
  public VpsException(String message)
  {
    super(message);
  }
}
