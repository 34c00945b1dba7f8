/*
 * Listens for message-waiting broadcasts while initialized: initialize registers the receiver,
 * guarded by an internal permission so only senders holding it are delivered, and release
 * unregisters it.
 */
package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.jalvatra.sip.BaseMwiManager;
import com.jalvatra.sip.SipStack;

public class MwiManager
  extends BaseMwiManager
{
  /**
   * Created once per manager so the same instance is registered and later unregistered.
   */
  private BroadcastReceiver mwiReceiver = new MwiMessageReceiver(this);
  Context context;
  
  protected MwiManager(Context context)
  {
    this.context = context;
  }
  
  @Override
  protected void initialize(SipStack stack)
  {
    super.initialize(stack);
    this.context.registerReceiver(this.mwiReceiver, new IntentFilter("com.galravia.sip2.MWI"), "com.galravia.sip2.permission.INTERNAL", null);
  }
  
  @Override
  protected void release()
  {
    super.release();
    try
    {
      // Unregistering a receiver that was never registered throws; that is swallowed so release
      // does not fail before initialize.
      this.context.unregisterReceiver(this.mwiReceiver);
    }
    catch (Exception exception) {}
  }
}
