/*
 * Binds the SIP service whenever a message arrives on its thread; an IllegalStateException from
 * binding is treated as an interrupted bind and reported with the message text.
 */
package com.galravia.sip2.sip;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

class SipBindHandler
  extends Handler
{
  final SipManager manager;
  
  SipBindHandler(SipManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    try
    {
      this.manager.bindSipService();
    }
    catch (IllegalStateException illegalStateException)
    {
      Logger.warn("SipManager bind interrupted: " + illegalStateException);
      // The message object must be a String or null, or this cast throws.
      String info = (String)message.obj;
      this.manager.onBindInterrupted(info);
    }
    catch (Exception exception)
    {
      // Other failures are only logged.
      Logger.error("SipManager bind error: " + exception);
    }
  }
}
