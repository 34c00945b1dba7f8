/*
 * Turns a registration-state broadcast into a call on the SIP manager with the state code and info
 * text.
 */
package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RegistrationStateReceiver
  extends BroadcastReceiver
{
  final SipManager manager;
  
  RegistrationStateReceiver(SipManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing state key reads as 0; the info string is null if absent.
    int state = intent.getExtras().getInt("EXTRA_REGSTATE");
    String info = intent.getExtras().getString("EXTRA_REGSTATE_INFO");
    this.manager.onRegistrationState(state, info);
  }
}
