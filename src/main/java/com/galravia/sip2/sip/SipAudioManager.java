/*
 * Implements the call audio base for Android: volume keys on the voice-call stream, a ringtone
 * thread for incoming calls, a vibration-only ringback thread, a looping dial tone and one-shot
 * notification sounds. Audio options and speakerphone switching go through the SIP service, while
 * speaker state is read from the local audio manager. Ringtone players are built by
 * startMediaPlayer and handed back to releaseMediaPlayer on completion or failure.
 */
package com.galravia.sip2.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.SipServiceInterface;
import com.jalvatra.sip.BaseAudioManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipStack;
import com.jalvatra.util.Logger;

public class SipAudioManager
  extends BaseAudioManager
{
  protected Context context;
  /**
   * Shared with the ringtone threads, which poll its ringer mode.
   */
  protected AudioManager audioManager;
  /**
   * Used by the ringtone threads for 300 ms pulses.
   */
  protected Vibrator vibrator;
  /**
   * Non-null while an incoming-call ring is in progress.
   */
  protected RingtonePlayerThread ringPlayer;
  protected RingtonePlayerThread ringbackPlayer;
  protected MediaPlayer dialingPlayer;
  
  SipAudioManager(Context context)
  {
    this.context = context;
    this.audioManager = ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE));
    this.vibrator = ((Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE));
  }
  
  @Override
  public void volumeUp()
  {
    this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
  }
  
  @Override
  public void volumeDown()
  {
    this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
  }
  
  @Override
  public void startRinging(SipCall call)
  {
    // Only one ring thread at a time; a second start is ignored until stopRinging clears the
    // field.
    if (this.ringPlayer == null)
    {
      // The ringtone URI comes from app settings; a null URI yields vibration only.
      Uri ringtoneUri = VippieApplication.getSettings().getRingtoneUri();
      this.ringPlayer = new RingtonePlayerThread(this, ringtoneUri, true);
      this.ringPlayer.start();
    }
  }
  
  @Override
  public void stopRinging(SipCall call)
  {
    if (this.ringPlayer != null)
    {
      // The thread exits and releases its player on its own shortly after the flag clears.
      this.ringPlayer.stopRinging();
      this.ringPlayer = null;
    }
  }
  
  @Override
  public synchronized void startRingback(SipCall call)
  {
    if (this.ringbackPlayer == null)
    {
      // The ringback thread gets no URI, so it vibrates but plays no sound.
      this.ringbackPlayer = new RingtonePlayerThread(this, null, true);
      this.ringbackPlayer.start();
    }
  }
  
  @Override
  public synchronized void stopRingback(SipCall call)
  {
    if (this.ringbackPlayer != null)
    {
      this.ringbackPlayer.stopRinging();
      this.ringbackPlayer = null;
    }
  }
  
  @Override
  public synchronized void startDialing(SipCall call)
  {
    Logger.debug("SipAudioManager - Start dialing");
    if (this.dialingPlayer == null)
    {
      // The dial tone plays on the voice-call stream and loops until stopDialing.
      this.dialingPlayer = new MediaPlayer();
      this.dialingPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
      try
      {
        // Prepared synchronously from a raw resource; setup errors are logged.
        this.dialingPlayer.setDataSource(this.context, getDialingUri(R.raw.dialing));
        this.dialingPlayer.prepare();
        this.dialingPlayer.setVolume(0.8F, 0.8F);
      }
      catch (Exception exception)
      {
        Logger.exception(exception);
      }
      this.dialingPlayer.setLooping(true);
      this.dialingPlayer.start();
    }
  }
  
  private Uri getDialingUri(int resourceId)
  {
    return Uri.parse(String.format("android.resource://%s/%d", new Object[] { this.context.getPackageName(), Integer.valueOf(resourceId) }));
  }
  
  @Override
  public synchronized void stopDialing(SipCall call)
  {
    Logger.debug("SipAudioManager - Stop dialing");
    if (this.dialingPlayer != null)
    {
      try
      {
        // Errors during stop or release are swallowed.
        this.dialingPlayer.stop();
        this.dialingPlayer.release();
        this.dialingPlayer = null;
      }
      catch (Exception exception) {}
    }
  }
  
  @Override
  public void playNotification()
  {
    Ringtone ringtone = null;
    Uri notificationUri = VippieApplication.getSettings().getNotificationUri();
    // A null setting means no sound at all.
    if (notificationUri != null)
    {
      ringtone = RingtoneManager.getRingtone(this.context, notificationUri);
      if (ringtone == null)
      {
        // Falls back to the system default notification sound when the chosen one cannot be
        // loaded.
        notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(this.context, notificationUri);
      }
    }
    if (ringtone != null) {
      ringtone.play();
    }
  }
  
  final MediaPlayer startMediaPlayer(Uri uri, int streamType, boolean looping)
  {
    MediaPlayer player = null;
    try
    {
      player = new MediaPlayer();
      Logger.debug("SipAudioManager playing with media player: " + uri);
      player.setDataSource(this.context, uri);
      player.setAudioStreamType(streamType);
      player.setLooping(looping);
      // With looping set, Android does not report completion, so for ringtones this listener is
      // not reached during normal playback.
      player.setOnCompletionListener(new MediaPlaybackCompletionListener(this));
      player.prepare();
      player.start();
    }
    catch (Exception exception)
    {
      Logger.warn("SipAudioManager error starting media player");
      // On any setup failure the player is stopped and released.
      releaseMediaPlayer(player);
    }
    return player;
  }
  
  void releaseMediaPlayer(MediaPlayer player)
  {
    if (player != null)
    {
      // Stop and release are tried separately so release still runs if stop throws, for example on
      // a player that never started.
      try
      {
        player.stop();
      }
      catch (Exception stopException)
      {
        Logger.warn("SipAudioManager error stoping media player: " + stopException);
      }
      try
      {
        player.release();
      }
      catch (Exception releaseException)
      {
        Logger.warn("SipAudioManager error releasing media player: " + releaseException);
      }
    }
  }
  
  @Override
  public void setAudioOption(int option, boolean enabled)
  {
    try
    {
      // The service call can fail when it is not bound; failures are logged.
      getService().setAudioOption(option, enabled);
    }
    catch (Exception exception)
    {
      Logger.exception(exception);
    }
  }
  
  @Override
  public boolean isAudioOptionEnabled(int option)
  {
    boolean enabled = false;
    try
    {
      // Any failure, an unbound service included, reports false.
      enabled = getService().isAudioOptionEnabled(option);
    }
    catch (Exception exception) {}
    return enabled;
  }
  
  @Override
  public void setSpeakerphoneOn(boolean on)
  {
    try
    {
      getService().setSpeakerphoneOn(on);
    }
    catch (Exception exception)
    {
      Logger.exception(exception);
    }
  }
  
  @Override
  public boolean isSpeakerphoneOn()
  {
    // Reads the local audio manager rather than the service that setSpeakerphoneOn writes to.
    return this.audioManager.isSpeakerphoneOn();
  }
  
  @Override
  public void initialize(SipStack stack)
  {
    super.initialize(stack);
  }
  
  @Override
  public void release()
  {
    super.release();
  }
  
  private SipServiceInterface getService()
  {
    return SipManager.getService();
  }
}
