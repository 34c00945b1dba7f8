/*
 * Shows call quality as an indicator image and a description bubble that the user can toggle. The
 * panel and the description are click targets. Their clicks, and the timed hide, are posted as
 * messages 5 and 6 to a CallQualityHandler bound to this view, so showing and hiding run through
 * the handler's queue. updateDescription fills the bubble from a QualityInfo.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.media.audio.quality.QualityInfo;
import com.jalvatra.sip.SipCall;

public class CallQualityContent extends AbstractContentView implements
    View.OnClickListener {

  /**
   * This is the quality state that isQualityUnknown compares against.
   */
  QualityInfo callState;

  ImageView qualityIndicator;

  TextView qualityDescription;

  private View qualityPanel;

  private Handler handler = new CallQualityHandler(this);

/* methods */

  public CallQualityContent(Context context) {
    super(context);
  }

  public CallQualityContent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getContentLayout() {
    return R.layout.calling_quality_view;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    qualityIndicator = (ImageView) findViewById(R.id.call_quality_indicator);
    // The indicator starts invisible. The layout must contain it, unlike the description and the
    // panel, which are both null-checked.
    qualityIndicator.setVisibility(View.INVISIBLE);
    qualityDescription = (TextView) findViewById(R.id.call_quality_description);
    if (qualityDescription != null) {
      qualityDescription.setOnClickListener(this);
      qualityDescription.setVisibility(View.GONE);
    }
    qualityPanel = findViewById(R.id.call_quality_panel);
    if (qualityPanel != null) {
      qualityPanel.setOnClickListener(this);
    }
  }

  @Override
  public void setCall(SipCall sipCall) {
  }

  @Override
  public void onClick(View v) {
    if (v == qualityPanel)
      showDescription();
    if (v == qualityDescription)
      hideDescription();
  }

  boolean isQualityUnknown(QualityInfo state) {
    // This is true whenever isSameAs says state does not match callState.
    return !state.isSameAs(callState);
  }

  final void updateDescription(QualityInfo info) {
    if (qualityDescription != null) {
      // The bubble is hidden first and is shown again only when both a non-blank description and a
      // background drawable are available. Removing any pending message 6 before posting the
      // delayed one restarts the countdown, so repeated updates keep just one hide queued.
      qualityDescription.setVisibility(View.INVISIBLE);
      if ((info != null) && info.hasDescription()) {
        String description = info.getDescription(getContext());
        Drawable background = info.getDrawable(getContext());
        if (!StringUtils.isBlank(description) && (background != null)) {
          qualityDescription.setText(description);
          qualityDescription.setBackgroundDrawable(background);
          qualityDescription.setVisibility(View.VISIBLE);

          // hide the description again after three seconds
          handler.removeMessages(6);
          handler.sendEmptyMessageDelayed(6, 3000);
        }
      }
    }
  }

  private void showDescription() {
    Message msg = handler.obtainMessage(5);
    handler.sendMessage(msg);
  }

  private void hideDescription() {
    // Any delayed hide is dropped before an immediate one is posted, so only one hide is sent.
    handler.removeMessages(6);
    handler.sendEmptyMessage(6);
  }
}
