/*
 * Receives Android bind callbacks for the SIP service: on connect it stores the service interface
 * in the manager's static field, then initializes the service and announces readiness; on
 * disconnect it notifies the manager.
 */
package com.galravia.sip2.sip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galravia.sip2.service.SipServiceStub;
import com.jalvatra.util.Logger;

class SipServiceConnection
  implements ServiceConnection
{
  final SipManager manager;
  
  SipServiceConnection(SipManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    Logger.warn("ISipService: Disconnected");
    this.manager.onSipServiceDisconnected();
  }
  
  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    Logger.info("ISipService: Connected");
    // Stored first so the two calls below run with the interface in place.
    SipManager.service = SipServiceStub.asInterface(binder);
    this.manager.initService();
    this.manager.onSipServiceReady();
  }
}
