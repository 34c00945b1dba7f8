/*
 * Runs on the looper of the thread that created it; each message with what 1 advances the
 * indicator one frame, and that step schedules the next message.
 */
package com.galravia.sip2.widget;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

class IndicatorHandler extends Handler
{
  final SendingIndicatorView indicator;
  
  IndicatorHandler(SendingIndicatorView indicator)
  {
    this.indicator = indicator;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch(msg.what)
    {
      case 1:
        {
          this.indicator.advanceFrame();
          Logger.debug("ZMiana stanu na " + this.indicator.frame);
          break;
        }
    }
  }
};
