/*
 * Picks which call-control group to show for a call: groups are tried in a fixed order, the first
 * whose isApplicable accepts the call is shown and bound, and non-applicable groups are hidden.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

class CallOperationsManager {
  private final ArrayList operations = new ArrayList();

  public CallOperationsManager(View view, SipCallManager callManager,
      SipAccount account) {
    createOperations(view, callManager, account);
  }

  public void updateOperations(SipCall call) {
    // Keeps the first applicable operation; later applicable ones are neither shown nor hidden and
    // keep their previous visibility.
    CallOperation lastOperation = null;
    for (Iterator it = operations.iterator(); it.hasNext();) {
      CallOperation operation = (CallOperation) it.next();
      if (operation.isApplicable(call)) {
        if (lastOperation == null) lastOperation = operation;
      } else
        operation.setViewsVisibility(View.GONE);
    }

    if (lastOperation != null) {
      Logger.info("ContentViewCallsList current operations: " + lastOperation);
      lastOperation.setViewsVisibility(View.VISIBLE);
      lastOperation.bindCall(call);
    }
  }

  private void createOperations(View view, SipCallManager callManager,
      SipAccount account) {
    // List order sets priority, incoming before failed, active and outgoing, so a call accepted by
    // two groups gets the earlier one.
    operations.add(new IncomingCallControls(view, callManager, account));
    operations.add(new FailedCallControls(view, callManager, account));
    operations.add(new ActiveCallControls(view, callManager, account));
    operations.add(new OutgoingCallControls(view, callManager, account));
  }
}
