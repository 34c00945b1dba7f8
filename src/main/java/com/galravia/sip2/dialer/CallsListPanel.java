/*
 * Panel that shows either a list of the current calls or a single-call view, tracking calls
 * through the CallStateHolder base. setActive builds the views once from the activity's layout,
 * fills them and animates the chosen view in, and setInactive animates it out. setCalls stores the
 * new calls but redraws only while the panel is active, so calls that change while it is inactive
 * are drawn on the next setActive.
 */
package com.galravia.sip2.dialer;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.galravia.sip2.R;
import com.galravia.sip2.contacts.AvatarLoader;
import com.galravia.sip2.dialer.widget.IncomingCallOperations;
import com.galravia.sip2.ui.ViewAnimator;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.Logger;

/**
 * Shows the list of current calls, or a single call view when there is only one call.
 */
public class CallsListPanel extends CallStateHolder {
  private CallsListAdapter callsAdapter;
  private ListView callsList;
  private View singleCallView;
  private boolean initialized;
  private ContactRowRenderer singleCallRenderer;
  private View currentView;
  AvatarLoader contactImageLoader;
  Activity activity;
  Handler handler;
  private IncomingCallOperations incomingCallOperations;

  public CallsListPanel(Activity activity, SipCallManager callManager,
      SipAccount account, AvatarLoader contactImageLoader, Handler handler) {
    this.activity = activity;
    this.contactImageLoader = contactImageLoader;
    this.handler = handler;

    callsAdapter = new CallsListAdapter(activity, callManager, account,
        contactImageLoader, activity, handler);
    singleCallRenderer = new ContactRowRenderer(this, activity, callManager, account);
  }

  @Override
  public void setActive() {
    // Repeated activation is ignored, so views are not refreshed or animated twice.
    if (isActive()) return;

    Logger.debug("ContentViewCallsList onShow");
    super.setActive();

    initViews();

    refreshViews();

    animateVisibility(true);
  }

  private void initViews() {
    // Views are looked up in the activity only once, so its layout must already be set when
    // setActive first runs.
    if (initialized) return;
    initialized = true;
    singleCallView = activity.findViewById(R.id.single_call);
    callsList = (ListView) activity.findViewById(R.id.calls_list);
    callsList.setAdapter(callsAdapter);

    incomingCallOperations = (IncomingCallOperations) activity
        .findViewById(R.id.active_call_screenlock_incoming_call_operations);
  }

  @Override
  public void setInactive() {
    if (!isActive()) return;
    Logger.debug("ContentViewCallsList onHide");
    super.setInactive();

    animateVisibility(false);
  }

  private void animateVisibility(final boolean show) {
    // There is nothing to animate before setActive has built the views or before any call has been
    // shown.
    if (!isInitialized() || currentView == null) {
      return;
    }

    final int operation = show ? View.VISIBLE : View.GONE;
    final int animation = show ? R.anim.grow_from_top : R.anim.shrink_to_top;
    Animation appear = AnimationUtils.loadAnimation(activity, animation);
    // Showing grows the view down from the top; hiding shrinks it back toward the top and leaves
    // it GONE.
    ViewAnimator.animate(currentView, operation, appear);
  }

  private boolean isInitialized() {
    return initialized;
  }

  @Override
  public void setCalls(SipCall[] calls, SipCall activeCall) {
    super.setCalls(calls, activeCall);
    if (isActive()) refreshViews();
  }

  private void refreshViews() {
    SipCall[] calls = getCalls();
    // More than one call shows the list, exactly one shows the single view, and zero calls changes
    // neither view and keeps the previous currentView.
    if (calls.length > 1) {
      callsAdapter.setCalls(getCalls());
      callsAdapter.notifyDataSetChanged();
      singleCallView.setVisibility(View.GONE);
      callsList.setVisibility(View.VISIBLE);
      currentView = callsList;
    } else if (calls.length > 0) {
      singleCallView.setVisibility(View.VISIBLE);
      callsList.setVisibility(View.GONE);
      singleCallRenderer.bind(calls[0], singleCallView);
      currentView = singleCallView;
    }

    // The screen-lock incoming-call controls are hidden on every refresh.
    if (incomingCallOperations != null) {
      incomingCallOperations.setVisibility(View.GONE);
    }
  }
}
