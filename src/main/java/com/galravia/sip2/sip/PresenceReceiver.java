package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PresenceReceiver
  extends BroadcastReceiver
{
  final SipPresenceManager presenceManager;
  
  PresenceReceiver(SipPresenceManager presenceManager)
  {
    this.presenceManager = presenceManager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String uri = intent.getStringExtra("EXTRA_URI");
    int status = intent.getIntExtra("EXTRA_STATUS", 0);
    String note = intent.getStringExtra("EXTRA_STATUS_INFO");
    // The note comes from the status-info extra. A missing URI or note gives null, and a missing
    // status gives 0.
    this.presenceManager.onPresence(uri, status, note);
  }
}
