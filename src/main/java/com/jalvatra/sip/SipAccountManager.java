package com.jalvatra.sip;

import com.jalvatra.calls.CallHistory;

/**
 * The SIP account: its life cycle, registration state and listeners, and
 * access to the managers of calls, presence, messages and media.
 */
public interface SipAccountManager
{
  /**
   * Throws when the account cannot be opened.
   */
  public void open() throws SipAccountException;

  public void close();

  public void start();

  public void stop();

  public void shutdown();

  /**
   * Registers with the given profile; throws on failure.
   */
  public void register(SipProfile profile) throws SipAccountException;

  public void unregister() throws SipAccountException;

  public boolean isInitialized();

  public boolean isRegistered();

  public boolean isRegistering();

  public void addListener(SipRegistrationListener listener);

  public void removeListener(SipRegistrationListener listener);

  /**
   * Takes the same listener type as addListener.
   */
  public void addRegistrationListener(SipRegistrationListener listener);

  public void removeRegistrationListener(SipRegistrationListener listener);

  public SipCallManager getCallManager();

  public PresenceManager getPresenceManager();

  /**
   * Returns the same interface as getPresenceManager.
   */
  public PresenceManager getPresencePublisher();

  /** The profile of the last registration, or null. */
  public SipProfile getProfile();

  /** The active registration, or null when not registered. */
  public SipRegistration getRegistration();

  public SipConnection getConnection();

  public BaseCodecManager getCodecManager();

  public SipConfiguration getConfiguration();

  public SipMessenger getMessenger();

  /** The media controller (microphone, speaker, camera). */
  public SipAccount getMediaController();

  /**
   * Returns the same interface as getMediaController.
   */
  public SipAccount getJniManager();

  public CallHistory getCallLog();

  public VpsClient getVpsClient();
}
