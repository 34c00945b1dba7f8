/*
 * Starts a transfer of the active call, recording it and a possible second call in static fields
 * on BaseCallingActivity before handing off to the calling activity.
 */
package com.galravia.sip2.dialer;

import android.content.Intent;
import android.view.View;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipCall;

class TransferCallListener implements View.OnClickListener {
  final ActiveCallOptions options;

  TransferCallListener(ActiveCallOptions callOptions) {
    this.options = callOptions;
  }

  @Override
  public void onClick(View v) {
    BaseCallingActivity.pendingTransferCall = options.contentView.activeCall;

    SipCall[] calls = options.contentView.getCalls();
    // With several calls, the first call other than the active one becomes the second transfer
    // call.
    if (calls.length > 1)
      for (SipCall call : calls)
        if (call != options.contentView.activeCall) {
          BaseCallingActivity.secondTransferCall = call;
          break;
        }

    // A null second call opens the dialer to pick a number; a set one is handed to the activity as
    // an ACTION_GET_NUMBER intent.
    if (BaseCallingActivity.secondTransferCall == null) {
      ((NewCallingActivity) options.contentView.activity)
          .startDialerForTransfer(options.contentView.getCurrentCall());
      options.contentView.activity.overridePendingTransition(R.anim.grow_from_bottom,
          R.anim.shrink_from_bottom);
    } else {
      ((NewCallingActivity) options.contentView.activity)
          .handleNewIntent(new Intent().setAction("ACTION_GET_NUMBER"));
    }
    options.dismiss();
  }
}
