/*
 * Background thread that loops ringtone playback and a vibration pattern until stopRinging clears
 * the playing flag, then releases its player. It polls the ringer mode every 100 ms, starts the
 * player again once the mode returns to normal, and vibrates only when vibration is enabled and
 * the mode is not silent. With a null URI no player is ever created and only vibration runs.
 */
package com.galravia.sip2.sip;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jalvatra.util.Logger;

class RingtonePlayerThread
  extends Thread
{
  private boolean playing = false;
  private Uri uri = null;
  private boolean vibrateEnabled = false;
  private MediaPlayer player = null;
  final SipAudioManager owner;
  
  public RingtonePlayerThread(SipAudioManager owner, Uri uri, boolean vibrateEnabled)
  {
    this.owner = owner;
    this.uri = uri;
    this.vibrateEnabled = vibrateEnabled;
  }
  
  public synchronized void stopRinging()
  {
    this.playing = false;
  }
  
  @Override
  public synchronized void start()
  {
    // Set before the thread starts so run sees it true; otherwise the loop would exit at once.
    this.playing = true;
    super.start();
  }
  
  @Override
  public void run()
  {
    if (this.playing)
    {
      // The mode seen last, compared on each tick to spot a change.
      int ringerMode = this.owner.audioManager.getRingerMode();
      startPlayer();
      // The outer loop restarts the inner one after an IllegalStateException, which also resets
      // the pattern tick.
      while (this.playing)
      {
        // Ticks of 100 ms: vibrate at tick 0 and 6, restart the pattern after tick 18
        int tick = -1;
        try
        {
          while (this.playing)
          {
            int currentRingerMode = this.owner.audioManager.getRingerMode();
            try
            {
              Thread.sleep(100L);
              if ((this.vibrateEnabled) && (currentRingerMode != AudioManager.RINGER_MODE_SILENT))
              {
                // tick counts 100 ms sleeps: 300 ms pulses fire at tick 0 and tick 6 (600 ms
                // later), and the reset at 18 makes the next tick 0 again, so one cycle spans 19
                // sleeps, about 1.9 s.
                tick++;
                if (tick == 0) {
                  this.owner.vibrator.vibrate(300L);
                } else if (tick == 6) {
                  this.owner.vibrator.vibrate(300L);
                } else if (tick == 18) {
                  tick = -1;
                }
              }
            }
            catch (InterruptedException interruptedException)
            {
              interruptedException.printStackTrace();
            }
            if (ringerMode != currentRingerMode)
            {
              if (currentRingerMode == AudioManager.RINGER_MODE_NORMAL) {
                // A player is only created when none exists, so returning to normal mode does not
                // stack a second player.
                startPlayer();
              }
              ringerMode = currentRingerMode;
            }
          }
        }
        catch (IllegalStateException illegalStateException)
        {
          Logger.exception(illegalStateException);
        }
      }
      // Reached within about one tick of stopRinging.
      stopPlayer();
    }
  }
  
  private void startPlayer()
  {
    // No-op for a null URI or when a player already exists.
    if ((this.uri != null) && (this.player == null)) {
      this.player = this.owner.startMediaPlayer(this.uri, AudioManager.STREAM_RING, true);
    }
  }
  
  private void stopPlayer()
  {
    if (this.player != null)
    {
      this.player.release();
      this.player = null;
    }
  }
}
