/*
 * Click handler that shows a long toast on the content view's activity and then dismisses the
 * options popup.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.widget.Toast;

class RecordClickListener implements View.OnClickListener {
  final ActiveCallOptions options;

  RecordClickListener(ActiveCallOptions callOptions) {
    this.options = callOptions;
  }

  @Override
  public void onClick(View v) {
    Toast.makeText(options.contentView.activity, "Not yet implemented", Toast.LENGTH_LONG)
        .show();
    options.dismiss();
  }
}
