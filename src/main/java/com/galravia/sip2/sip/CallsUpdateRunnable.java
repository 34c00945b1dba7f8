/*
 * Runs on the holder's handler thread to publish a calls snapshot into the holder and fire its
 * hooks; the first run also marks the holder notified and wakes any thread waiting on its lock.
 */
package com.galravia.sip2.sip;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

import java.util.Arrays;

class CallsUpdateRunnable
  implements Runnable
{
  final SipCallsManagerStateHolder holder;
  final SipCall[] calls;
  final SipCall activeCall;
  
  CallsUpdateRunnable(SipCallsManagerStateHolder holder, SipCall[] calls, SipCall activeCall)
  {
    this.holder = holder;
    this.calls = calls;
    this.activeCall = activeCall;
  }
  
  @Override
  public void run()
  {
    Logger.verbose(String.format("SipCallsManagerStateHolder.onCalls: %s active:%s", new Object[] { Arrays.toString(this.calls), this.activeCall }));
    // The snapshot is stored before any hook runs so hooks and woken waiters see the new calls.
    this.holder.calls = this.calls;
    this.holder.activeCall = this.activeCall;
    if (!this.holder.notified)
    {
      this.holder.notified = true;
      this.holder.onFirstCallsUpdate(this.calls, this.activeCall);
      synchronized (this.holder.lock)
      {
        this.holder.lock.notifyAll();
      }
    }
    // Runs on every update, the first included, after the first-update hook.
    this.holder.onCallsUpdate(this.calls, this.activeCall);
  }
}
