/*
 * Click handler that calls makeConference on the call manager, logs a SipException and dismisses
 * the popup either way.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipException;
import com.jalvatra.util.Logger;

class ConferenceJoinListener implements View.OnClickListener {
  final ActiveCallOptions options;

  ConferenceJoinListener(ActiveCallOptions callOptions) {
    this.options = callOptions;
  }

  @Override
  public void onClick(View v) {
    try {
      options.contentView.callManager.makeConference();
    } catch (SipException e) {
      Logger.error("ContentViewActiveCall make conference error: " + e);
    }
    options.dismiss();
  }
}
