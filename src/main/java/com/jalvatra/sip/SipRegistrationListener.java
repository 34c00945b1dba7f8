package com.jalvatra.sip;

/**
 * Each callback gets the manager it concerns, so one listener can serve several.
 */
public interface SipRegistrationListener
{
  public void onOpen(SipAccountManager manager);

  public void onReady(SipAccountManager manager);

  public void onClose(SipAccountManager manager);

  public void onRegistrationStarted(SipAccountManager manager);

  public void onRegistrationResult(SipAccountManager manager, int code, int errorCode, String reason);
}
