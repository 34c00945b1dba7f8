/*
 * Base for a group of views offering actions on one call; subclasses create the views, decide
 * which calls they apply to and bind a call into the views. Views are created lazily on the first
 * bindCall or setViewsVisibility and then reused.
 */
package com.galravia.sip2.dialer;

import android.view.View;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

/**
 * Set of views offering the operations that can be performed on a call it applies to.
 */
abstract class CallOperation {
  private View[] views;
  private SipCallManager callManager;
  private SipAccount account;

  public CallOperation(SipCallManager callManager, SipAccount account) {
    this.callManager = callManager;
    this.account = account;
  }

  public void bindCall(SipCall call) {
    ensureViews();
    onBind(call);
  }

  public SipCallManager getCallManager() {
    return callManager;
  }

  public SipAccount getAccount() {
    return account;
  }

  public void setViewsVisibility(int visibility) {
    ensureViews();
    for (View v : views)
      v.setVisibility(visibility);
  }

  private void ensureViews() {
    // createViews runs once per instance as long as it returns non-null.
    if (views == null) views = createViews();
  }

  protected abstract void onBind(SipCall call);

  protected abstract boolean isApplicable(SipCall call);

  protected abstract View[] createViews();
}
