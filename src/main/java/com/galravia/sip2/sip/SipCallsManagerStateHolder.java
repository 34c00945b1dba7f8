/*
 * Listens for call-list changes, reposts each onto the thread that built it, and keeps the latest
 * calls and active call for subclasses that override the two hooks.
 */
package com.galravia.sip2.sip;

import android.os.Handler;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.sip.SipCallsListener;
import com.jalvatra.sip.SipException;

public class SipCallsManagerStateHolder
  extends SipCallsListener
{
  SipCall[] calls;
  SipCall activeCall;
  /**
   * The no-argument Handler binds to the Looper of the constructing thread, so the holder must be
   * built on a thread that has one.
   */
  private Handler handler = new Handler();
  boolean notified = false;
  /**
   * Notified once, after the first update, for code waiting on the initial call list.
   */
  final Object lock = new Object();
  
  @Override
  public void onCalls(SipCall[] calls, SipCall activeCall)
  {
    this.handler.post(new CallsUpdateRunnable(this, calls, activeCall));
  }
  
  protected void onFirstCallsUpdate(SipCall[] calls, SipCall activeCall) {}
  
  protected void onCallsUpdate(SipCall[] calls, SipCall activeCall) {}
  
  public void setActive(boolean listening)
  {
    SipCallManager callManager = VippieApplication.getSipManager().getCallManager();
    if (listening) {
      callManager.addListener(this);
    } else {
      callManager.removeListener(this);
    }
  }
  
  public void refresh()
    throws SipException
  {
    // Asks the call manager to push the current calls to this listener; a SipException propagates
    // to the caller.
    VippieApplication.getSipManager().getCallManager().refreshCalls(this);
  }
}
