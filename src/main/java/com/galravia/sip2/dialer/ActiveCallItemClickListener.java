/*
 * Turns a tap on a calls-list row into a change of active call: the row's adapter item is cast to
 * SipCall and handed to the content view's call manager.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

/*
 * OnItemClick listener for the calls list. The clicked call becomes the active call.
 */
class ActiveCallItemClickListener implements AdapterView.OnItemClickListener {
  final ContentViewActiveCall contentView;

  ActiveCallItemClickListener(ContentViewActiveCall contentView) {
    this.contentView = contentView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      // An item that is not a SipCall, or a failure in setActiveCall, ends in the catch and is
      // only logged.
      SipCall call = (SipCall) parent.getItemAtPosition(position);
      Logger.debug("ContentViewActiveCall setting active call: " + call);
      contentView.callManager.setActiveCall(call);
    } catch (Exception e) {
      Logger.error("ContentViewActiveCall set active call error: " + e);
    }
  }
}
