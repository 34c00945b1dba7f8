/*
 * Popup of per-call actions anchored to a view. Each time it is shown, onShow inflates a fresh
 * layout, binds every button to a listener that receives this popup, and then updateButtons sets
 * each button's state from the content view's current call and call list. The listeners reach the
 * call manager and activity through the contentView field and dismiss the popup after acting. The
 * button fields stay null until onShow has run, so updateButtons must not be called before the
 * popup is first shown.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galravia.sip2.R;
import com.galravia.sip2.widget.OverlayPopup;
import com.jalvatra.sip.SipCall;

/*
 * Pop-up that displays call operations options,
 * including the Transfer button.
 */
class ActiveCallOptions extends OverlayPopup {
  final ContentViewActiveCall contentView;
  private ImageButton addCallButton;
  private ImageButton transferButton;
  private ImageButton dialpadButton;
  private ImageButton switchCameraButton;
  private ImageButton recordButton;
  private ImageButton conferenceButton;

  public ActiveCallOptions(ContentViewActiveCall contentView, View anchor) {
    super(anchor);
    this.contentView = contentView;
  }

  /**
   * Recomputes button states from the current calls and can run again while the popup is open,
   * after the calls change.
   */
  public void updateButtons() {
    updateTransferButton();
    updateAddCallButton();
    updateSwitchCameraButton();
    updateConferenceButton();
  }

  private void updateAddCallButton() {
    // do nothing
  }

  private void updateTransferButton() {
    final SipCall call = contentView.getCurrentCall();
    // Enabled only for a single, active, non-conference call; a null current call disables it.
    transferButton.setEnabled(call != null && !call.isConference() && call.isActive());
  }

  private void updateSwitchCameraButton() {
    final SipCall call = contentView.getCurrentCall();
    // The camera switch shows only for a video call whose video area is on screen; otherwise it is
    // GONE and takes no space.
    if (call != null && call.isVideo() && contentView.videoContent.getVisibility() == View.VISIBLE)
      switchCameraButton.setVisibility(View.VISIBLE);
    else
      switchCameraButton.setVisibility(View.GONE);
  }

  private void updateConferenceButton() {
    // Reset to visible and enabled first, because the last branch below turns enabling off and the
    // other branches rely on it being on again.
    conferenceButton.setVisibility(View.VISIBLE);
    conferenceButton.setEnabled(true);

    final SipCall currentCall = contentView.getCurrentCall();
    // if call is a conference, current call is a conference -> offer splitting
    if (currentCall != null && currentCall.isConference()) {
      conferenceButton.setImageResource(R.drawable.ic_calling_split_conference);
      conferenceButton.setOnClickListener(new ConferenceEndListener(this));
    }
    // else check to see if we can join conference -> 2 active calls at least
    else if (canJoinConference()) {
      conferenceButton.setImageResource(R.drawable.ic_calling_join_conference);
      conferenceButton.setOnClickListener(new ConferenceJoinListener(this));
    } else {
      conferenceButton
          .setImageResource(R.drawable.ic_calling_join_conference_disabled);
      conferenceButton.setEnabled(false);
    }
  }

  @Override
  protected void onShow() {
    // The layout is inflated anew on each show, so button references and listeners from an earlier
    // show are replaced.
    ViewGroup layout = (ViewGroup) contentView.activity.getLayoutInflater().inflate(
        R.layout.new_calling_active_call_options, null);
    setContentView(layout);
    setAnimationStyle(R.style.Animations_PopWindowFromBottomRight);

    bindAddCallButton(layout);
    bindTransferButton(layout);
    bindDialpadButton(layout);
    bindSwitchCameraButton(layout);
    bindRecordButton(layout);
    bindConferenceButton(layout);

    updateButtons();
  }

  private void bindConferenceButton(ViewGroup layout) {
    conferenceButton = (ImageButton) layout.findViewById(R.id.active_call_conference);
  }

  private void bindRecordButton(ViewGroup layout) {
    recordButton = (ImageButton) layout.findViewById(R.id.active_call_record);
    recordButton.setOnClickListener(new RecordClickListener(this));
  }

  private void bindSwitchCameraButton(ViewGroup layout) {
    switchCameraButton = (ImageButton) layout
        .findViewById(R.id.active_call_switch_camera);
    switchCameraButton.setOnClickListener(new SwitchCameraListener(this));
  }

  private void bindDialpadButton(ViewGroup layout) {
    dialpadButton = (ImageButton) layout.findViewById(R.id.active_call_dialpad);
    dialpadButton.setOnClickListener(new DialpadButtonListener(this));
  }

  private void bindTransferButton(ViewGroup layout) {
    transferButton = (ImageButton) layout.findViewById(R.id.active_call_transfer_call);
    transferButton.setOnClickListener(new TransferCallListener(this));
  }

  private void bindAddCallButton(ViewGroup layout) {
    addCallButton = (ImageButton) layout.findViewById(R.id.active_call_add_call);
    addCallButton.setOnClickListener(new AddCallListener(this));
  }

  /**
   * Counts calls whose isActive is true; for example three calls with two of them active gives 2,
   * which is enough to offer a join.
   */
  private boolean canJoinConference() {
    int activeCallsCount = 0;
    SipCall[] calls = contentView.getCalls();
    for (SipCall call : calls)
      if (call.isActive()) ++activeCallsCount;
    return activeCallsCount >= 2;
  }

}
