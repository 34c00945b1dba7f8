package com.jalvatra.sip;

/**
 * Tones, ringing and audio routing of the calls.
 */
public abstract class BaseAudioManager
{
  /**
   * Null before initialize and after release.
   */
  protected SipStack stack;

  public void initialize(SipStack stack)
  {
    this.stack = stack;
  }

  public void release()
  {
    // Calls made after release see a null stack.
    this.stack = null;
  }

  public abstract void volumeUp();

  public abstract void volumeDown();

  public abstract void startRinging(SipCall call);

  public abstract void stopRinging(SipCall call);

  public abstract void startRingback(SipCall call);

  public abstract void stopRingback(SipCall call);

  public abstract void startDialing(SipCall call);

  public abstract void stopDialing(SipCall call);

  public abstract void playNotification();

  /**
   * The options are numbers that the implementation defines.
   */
  public abstract void setAudioOption(int option, boolean enabled);

  public abstract boolean isAudioOptionEnabled(int option);

  public abstract void setSpeakerphoneOn(boolean on);

  public abstract boolean isSpeakerphoneOn();
}
