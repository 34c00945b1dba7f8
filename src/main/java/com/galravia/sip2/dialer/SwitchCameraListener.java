/*
 * Click handler that calls pauseVideo on the content view and then dismisses the options popup.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class SwitchCameraListener implements View.OnClickListener {
  final ActiveCallOptions options;

  SwitchCameraListener(ActiveCallOptions callOptions) {
    this.options = callOptions;
  }

  @Override
  public void onClick(View v) {
    options.contentView.pauseVideo();
    options.dismiss();
  }
}
