/*
 * Forwards the body text of each message-waiting broadcast to the manager.
 */
package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MwiMessageReceiver
  extends BroadcastReceiver
{
  final MwiManager manager;
  
  MwiMessageReceiver(MwiManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Null when the extra is absent; it is passed on unchanged.
    String messageBody = intent.getStringExtra("EXTRA_MESSAGE_BODY");
    this.manager.onMwiMessage(messageBody);
  }
}
