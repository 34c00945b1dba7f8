/*
 * Click handler that sets the content view's dialpad-requested flag to true and dismisses the
 * options popup.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class DialpadButtonListener implements View.OnClickListener {
  final ActiveCallOptions options;

  DialpadButtonListener(ActiveCallOptions callOptions) {
    this.options = callOptions;
  }

  @Override
  public void onClick(View v) {
    options.contentView.setDialpadRequested(true);
    options.dismiss();
  }
}
