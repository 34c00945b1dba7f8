package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each received SIP message broadcast on to the manager. An extra missing from the intent
 * is passed on as null.
 */
class SipMessageReceiver
  extends BroadcastReceiver
{
  final SipManager manager;
  
  SipMessageReceiver(SipManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String from = intent.getStringExtra("EXTRA_MESSAGE_FROM");
    String contentType = intent.getStringExtra("EXTRA_CONTENT_TYPE");
    String body = intent.getStringExtra("EXTRA_MESSAGE_BODY");
    this.manager.onMessageReceived(from, contentType, body);
  }
}
