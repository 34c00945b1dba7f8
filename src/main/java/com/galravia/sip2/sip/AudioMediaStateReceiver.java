package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AudioMediaStateReceiver
  extends BroadcastReceiver
{
  final SipCallsManager callsManager;
  
  AudioMediaStateReceiver(SipCallsManager callsManager)
  {
    this.callsManager = callsManager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int callId = intent.getIntExtra("EXTRA_CALL_ID", -1);
    int audioState = intent.getIntExtra("EXTRA_AUDIO_MEDIA_STATE", 0);
    // A missing call id gives -1 and a missing state gives 0; both are passed to handleCall
    // unchecked.
    this.callsManager.handleCall(callId, new AudioMediaStateHandler(this.callsManager, audioState));
  }
}
