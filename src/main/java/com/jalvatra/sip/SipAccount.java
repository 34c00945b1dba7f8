package com.jalvatra.sip;

import android.view.SurfaceView;

/**
 * The media controls of the account: microphone, speaker and camera.
 */
public interface SipAccount
{
  public boolean isMicMuted(int callId);

  /**
   * Per call, by the engine's call id.
   */
  public void setMicMuted(int callId, boolean muted);

  public boolean isSpeakerOn();

  public void setSpeakerOn(boolean on);

  public void setCameraPreview(SurfaceView preview);

  public boolean isCameraReady();

  /** Applies the current media state again (after a video offer). */
  public void refresh();
}
