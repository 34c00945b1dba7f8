/*
 * Click handler that ends the current call as a conference, logs a SipException and dismisses the
 * popup either way.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipException;
import com.jalvatra.util.Logger;

class ConferenceEndListener implements View.OnClickListener {
  final ActiveCallOptions options;

  ConferenceEndListener(ActiveCallOptions callOptions) {
    this.options = callOptions;
  }

  @Override
  public void onClick(View v) {
    try {
      // The cast assumes the current call is a conference; the options popup attaches this
      // listener only in that case.
      options.contentView.callManager
          .endConference((SipConference) options.contentView.getCurrentCall());
    } catch (SipException e) {
      Logger.error("ContentViewActiveCall ending conference error: " + e);
    }
    options.dismiss();
  }
}
