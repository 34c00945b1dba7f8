/*
 * Forwards dialpad key presses to the current call as DTMF and clears the dialpad request when the
 * dialpad stops.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.dialer.widget.DialpadCallback;
import com.jalvatra.sip.SipException;
import com.jalvatra.util.Logger;

/**
 * Listener class for Dialpad input events. Currently handles only DTMF character insertion events.
 */
class DialpadInputListener implements DialpadCallback {
  final ContentViewActiveCall contentView;

  DialpadInputListener(ContentViewActiveCall contentView) {
    this.contentView = contentView;
  }

  @Override
  public void onCharacter(String number, int type) {
    if (type == 0)
      try {
        // Sends only the newest character: for "123", len is 3 and substring(2, 3) gives "3";
        // number is expected to be non-empty, and other type values send nothing.
        int len = number.length();
        contentView.callManager.sendDtmf(contentView.getCurrentCall(),
            number.substring(len - 1, len));
      } catch (SipException e) {
        Logger.exception(e);
      }
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
    contentView.setDialpadRequested(false);
  }
}
