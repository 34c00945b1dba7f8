package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageSendStatusReceiver
  extends BroadcastReceiver
{
  final SipManager manager;
  
  MessageSendStatusReceiver(SipManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    long messageId = intent.getLongExtra("EXTRA_MESSAGE_ID", -1L);
    int status = intent.getIntExtra("EXTRA_STATUS", 0);
    // Message ids are longs; a missing id gives -1 and a missing status gives 0.
    this.manager.onMessageSendStatus(messageId, status);
  }
}
