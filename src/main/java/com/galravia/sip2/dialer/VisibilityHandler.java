/*
 * Handler that shows or hides the content view's views after a delay, carrying the visibility in
 * the message's arg1.
 */
package com.galravia.sip2.dialer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler extends Handler {
  private static final int SET_VISIBLITY = 1;
  final ContentViewActiveCall contentView;

  VisibilityHandler(ContentViewActiveCall contentViewActiveCall) {
    contentView = contentViewActiveCall;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case SET_VISIBLITY:
      // arg1 equal to VISIBLE means show; GONE means hide.
      ContentViewActiveCall.accessSetViewsVisible(contentView, msg.arg1 == View.VISIBLE);
      break;
    }
  }

  public void scheduleVisibility(boolean visible, long withDelay) {
    sendMessageDelayed(obtainMessage(SET_VISIBLITY, visible ? View.VISIBLE
        : View.GONE, 0), withDelay);
  }

  public void cancelVisibility() {
    // Drops every pending visibility change, so none queued so far takes effect.
    removeMessages(SET_VISIBLITY);
  }
}
