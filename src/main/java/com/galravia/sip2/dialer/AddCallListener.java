/*
 * Click handler that opens DialerActivity with the ACTION_ADD_CALL action, plays a bottom grow and
 * shrink transition and dismisses the options popup.
 */
package com.galravia.sip2.dialer;

import android.content.Intent;
import android.view.View;

import com.galravia.sip2.R;

class AddCallListener implements View.OnClickListener {
  final ActiveCallOptions options;

  AddCallListener(ActiveCallOptions callOptions) {
    this.options = callOptions;
  }

  @Override
  public void onClick(View v) {
    Intent dialerIntent = new Intent(options.contentView.activity, DialerActivity.class)
        .setAction("ACTION_ADD_CALL").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    options.contentView.activity.startActivity(dialerIntent);
    options.contentView.activity.overridePendingTransition(R.anim.grow_from_bottom,
        R.anim.shrink_from_bottom);
    options.dismiss();

  }
}
