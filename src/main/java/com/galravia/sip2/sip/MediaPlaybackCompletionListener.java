/*
 * When a media player finishes playback, hands it back to the audio manager, which stops and
 * releases it; attached to each player that manager starts.
 */
package com.galravia.sip2.sip;

import android.media.MediaPlayer;

import com.jalvatra.util.Logger;

class MediaPlaybackCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final SipAudioManager audio;
  
  MediaPlaybackCompletionListener(SipAudioManager audio)
  {
    this.audio = audio;
  }
  
  @Override
  public void onCompletion(MediaPlayer player)
  {
    Logger.debug("SipAudioManager releasing media player on completion");
    this.audio.releaseMediaPlayer(player);
  }
}
