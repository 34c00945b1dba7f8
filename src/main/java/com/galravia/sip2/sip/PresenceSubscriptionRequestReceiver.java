package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the URI of a subscription request broadcast to the presence manager. A missing extra
 * arrives as null.
 */
class PresenceSubscriptionRequestReceiver
  extends BroadcastReceiver
{
  final SipPresenceManager presenceManager;
  
  PresenceSubscriptionRequestReceiver(SipPresenceManager presenceManager)
  {
    this.presenceManager = presenceManager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String uri = intent.getStringExtra("EXTRA_URI");
    this.presenceManager.onSubscriptionRequest(uri);
  }
}
