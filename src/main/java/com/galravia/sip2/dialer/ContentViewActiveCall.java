/*
 * Drives the in-call screen for the current SIP call. It inflates the call layout once, fills the
 * title, avatar, timer and toggle icons from the current call, and shows or hides the controls,
 * answer buttons, video and dialpad. setActive inflates the views before refreshCallUi and
 * updateVisibleViews read them. Later call updates arrive through setCalls and redo the refresh
 * only while the panel is active. The listener classes of this package receive the panel and act
 * through its package fields (callManager, audioManager, moreMenu, controlsHider) or through the
 * static access methods. controlsHider schedules delayed hiding of the controls.
 */
package com.galravia.sip2.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.AvatarLoader;
import com.galravia.sip2.contacts.ContactsRepository;
import com.galravia.sip2.dialer.widget.CallQualityContent;
import com.galravia.sip2.dialer.widget.Dialpad;
import com.galravia.sip2.dialer.widget.IncomingCallOperations;
import com.galravia.sip2.dialer.widget.VideoContent;
import com.galravia.sip2.ui.HorizontalListView;
import com.jalvatra.account.SipAccountSettings;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.Arrays;
import java.util.Calendar;

public class ContentViewActiveCall extends CallStateHolder {

	Activity activity;

	SipCallManager callManager;

	/**
	 * Holds the speaker and per-call microphone state; this panel and the toggle listeners read
	 * and change it.
	 */
	SipAccount audioManager;

	private HorizontalListView topCallsList;

	private ActiveCallsAdapter callsAdapter;

	private View infoPanel;

	private ImageView avatar;

	private RelativeLayout avatarContainer;

	private TextView uriText;

	VideoContent videoContent;

	/**
	 * Open options popup, or null when none is shown; MoreMenuListener creates it,
	 * MoreMenuDismissListener clears it, and setCalls refreshes or dismisses it.
	 */
	ActiveCallOptions moreMenu;

	/**
	 * Set once by initViews; until then every view field is null and the guarded methods skip
	 * their work.
	 */
	private boolean initialized;

	private View operationsPanel;

	private View bottomPanel;

	private ImageButton speakerButton;

	private ImageButton micButton;

	private ImageButton holdButton;

	private ImageButton chatButton;

	private ImageButton enableVideoButton;

	ImageButton moreButton;

	private Chronometer callTimer;

	private ImageButton endButton;

	private ImageButton acceptVideoButton;

	private ImageButton acceptButton;

	private ImageView background;

	private AvatarLoader avatarLoader;

	/**
	 * Delays and cancels visibility changes of the controls; it is also handed to the calls
	 * adapter and the avatar loader.
	 */
	VisibilityHandler controlsHider = new VisibilityHandler(this);

	private IncomingCallOperations incomingCallOperations;

	private CallQualityContent callQuality;

	/**
	 * Active call from the latest setCalls, kept to tell whether the next update switches to
	 * another call.
	 */
	SipCall activeCall;

	private DialpadInputListener dialpadListener = new DialpadInputListener(this);

	private Dialpad dialpad;

	private boolean dialpadRequested;

	// accessors for the listener classes of this package
	static void accessEndCall(ContentViewActiveCall panel, SipCall call) {
		panel.endCall(call);
	}

	static void accessAcceptCall(ContentViewActiveCall panel, SipCall call, boolean video) {
		panel.acceptCall(call, video);
	}

	static void accessSetViewsVisible(ContentViewActiveCall panel, boolean visible) {
		panel.setViewsVisible(visible);
	}

	static void accessToggleDialpad(ContentViewActiveCall panel, boolean animate) {
		panel.toggleDialpad(animate);
	}

	/**
	 * Only stores collaborators and builds the calls adapter; no views are touched until setActive
	 * runs initViews.
	 */
	public ContentViewActiveCall(Activity activity, SipCallManager callManager, SipAccount audioManager, AvatarLoader avatarLoader) {
		this.activity = activity;
		this.avatarLoader = avatarLoader;
		this.callsAdapter = new ActiveCallsAdapter(this.activity, callManager, audioManager, avatarLoader, activity, controlsHider);
		this.callManager = callManager;
		this.audioManager = audioManager;
	}

	@Override
	public void setActive() {
		// Guarded by isActive, so repeated activation neither re-inflates nor re-animates;
		// initViews must run before refreshCallUi and updateVisibleViews because both use the view
		// fields.
		if (!isActive()) {
			Logger.info("ContentViewActiveCall onShow");

			super.setActive();

			initViews();

			refreshCallUi();
			updateVisibleViews(true);
		}
	}

	private void updateVisibleViews(boolean animate) {
		Logger.debug("ContentViewActiveCall updateVisibleViews onShow:" + animate);

		// Drops any pending delayed change, so the controls shown next are not hidden by an
		// earlier schedule.
		controlsHider.cancelVisibility();

		setViewsVisible(true);
		setBackgroundVisible(true);

		boolean videoActive = isVideoActive();
		// With video active this hides the controls just shown above, leaving the video
		// unobstructed; without video the controls stay visible.
		updateVideoVisibility(videoActive, false);

		// Forces the speaker on only when video is active and the speaker is off; it is never
		// forced off here.
		if (videoActive && videoActive != audioManager.isSpeakerOn()) {
			// when receiving video force speaker on
			audioManager.setSpeakerOn(videoActive);
			updateSpeakerIcon();
		}

		SipCall current = getCurrentCall();
		if (current != null) {
			updateAnswerButtons(current);
		}

		// The entry animation runs only without video, so a video call appears without the
		// slide-in.
		if (animate && !videoActive) {
			animateIn();
		}
	}

	/**
	 * True only for a connected current call with video enabled; a ringing video call does not
	 * count.
	 */
	private boolean isVideoActive() {
		SipCall current = getCurrentCall();
		return current != null && current.isConnected() && current.isVideoEnabled();
	}

	private void initViews() {
		if (!isInitialized()) {
			// The flag is set before inflating because a ViewStub can only be inflated once; later
			// calls return straight away.
			initialized = true;

			ViewStub callingStub = (ViewStub) activity.findViewById(R.id.active_call_stub);
			callingStub.inflate();

			topCallsList = (HorizontalListView) activity.findViewById(R.id.top_calls_list);
			topCallsList.setAdapter(callsAdapter);
			topCallsList.setOnItemClickListener(topCallsItemListener);

			infoPanel = activity.findViewById(R.id.active_call_info_panel);

			avatar = (ImageView) activity.findViewById(R.id.active_call_avatar);
			avatarContainer = (RelativeLayout) activity.findViewById(R.id.active_call_avatar_container);

			uriText = (TextView) activity.findViewById(R.id.active_call_uri);
			callTimer = (Chronometer) activity.findViewById(R.id.active_call_time);
			operationsPanel = activity.findViewById(R.id.active_call_operations);
			speakerButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_speaker);
			micButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_mic);
			holdButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_hold);
			chatButton = (ImageButton) activity.findViewById(R.id.active_call_chat);
			enableVideoButton = (ImageButton) activity.findViewById(R.id.active_call_enable_video);
			moreButton = (ImageButton) activity.findViewById(R.id.active_call_more);

			bottomPanel = activity.findViewById(R.id.active_call_bottom_panel);
			callQuality = (CallQualityContent) activity.findViewById(R.id.active_call_quality);
			// The call quality view starts hidden.
			callQuality.setVisibility(View.GONE);

			videoContent = (VideoContent) activity.findViewById(R.id.active_call_video_content);
			videoContent.setListener(new ControlsRevealListener(this));
			background = (ImageView) activity.findViewById(R.id.active_call_background);

			endButton = (ImageButton) activity.findViewById(com.galravia.sip2.R.id.active_call_end);
			acceptButton = (ImageButton) activity.findViewById(com.galravia.sip2.R.id.active_call_accept);
			// Answer buttons start invisible; updateAnswerButtons decides whether to show them for
			// a ringing call.
			acceptButton.setVisibility(View.INVISIBLE);

			acceptVideoButton = (ImageButton) activity.findViewById(com.galravia.sip2.R.id.active_call_accept_video);
			acceptVideoButton.setVisibility(View.INVISIBLE);

			incomingCallOperations = (IncomingCallOperations) activity.findViewById(R.id.active_call_screenlock_incoming_call_operations);
			incomingCallOperations.setVisibility(View.INVISIBLE);

			dialpad = (Dialpad) activity.findViewById(R.id.calling_dialpad);
			// The dialpad accepts digits only and sends its key input to dialpadListener.
			dialpad.setOnlyDigits(true);
			dialpad.setListener(dialpadListener);
			dialpad.showHideButton();
		}
	}

	/**
	 * Rebinds on every refresh, so the end and answer buttons act on the call that is current now,
	 * while the toggle listeners look up the current call at click time.
	 */
	private void bindCallButtons(final SipCall current) {
		if (isInitialized()) {
			endButton.setOnClickListener(new InCallEndCallListener(this, current));
			acceptButton.setOnClickListener(new AnswerAudioListener(this, current));
			acceptVideoButton.setOnClickListener(new AnswerVideoListener(this, current));

			incomingCallOperations.setCallOperationSelectListener(new CallOperationListener(this, current));

			boolean isVideoCall = current.isVideoCall();
			Logger.debug("ContentViewActiveCall isVideoCall: " + isVideoCall);
			// The video answer option is flagged and the answering arrows are shown only for video
			// calls.
			incomingCallOperations.setFlag(R.id.call_operation_answer_video, isVideoCall);
			incomingCallOperations.showCallOperations();
			incomingCallOperations.setAnsweringArrowsVisible(isVideoCall);

			speakerButton.setOnClickListener(new InCallSpeakerToggleListener(this));
			micButton.setOnClickListener(new InCallMicToggleListener(this));
			holdButton.setOnClickListener(new HoldClickListener(this));
			chatButton.setOnClickListener(new MessagesClickListener(this));
			enableVideoButton.setOnClickListener(new EnableVideoListener(this));
			moreButton.setOnClickListener(new MoreMenuListener(this));
		}
	}

	/**
	 * Failures are logged and swallowed, so a failed answer does not change the UI here.
	 */
	private void acceptCall(SipCall current, boolean video) {
		try {
			callManager.answerCall(current, video);
		} catch (Exception e) {
			Logger.error(String.format("ContentViewActiveCall error accepting active call (video:%b) - e:%s", video, e));
		}
	}

	/**
	 * Hangup errors are logged as a warning and not rethrown.
	 */
	private void endCall(SipCall current) {
		try {
			callManager.hangup(current);
		} catch (Exception e) {
			Logger.warn("ContentViewActiveCall error ending active call: " + e);
		}
	}

	private void hideMenu() {
		if (moreMenu != null) {
			moreMenu.dismiss();
		}
	}

	private void showMenu() {
		// Refreshes an open popup so its content follows the call update; it never opens a new
		// one.
		if (moreMenu != null) {
			moreMenu.refresh();
		}
	}

	/**
	 * The icon shows the off drawable while the speaker is on and the plain drawable while it is
	 * off.
	 */
	final void updateSpeakerIcon() {
		boolean speakerOn = audioManager.isSpeakerOn();
		int icon = speakerOn ? R.drawable.button_calling_toggle_speaker_off : R.drawable.button_calling_toggle_speaker;
		speakerButton.setImageResource(icon);
	}

	final void updateMicIcon() {
		SipCall current = getCurrentCall();
		// The ternary binds looser than &&, so on is false only when a current call exists and its
		// mic is muted; with no current call the unmuted icon is used.
		boolean on = current != null && audioManager.isMicMuted(current.getId()) ? false : true;
		int icon = on ? R.drawable.button_calling_toggle_mic_off : R.drawable.button_calling_toggle_mic;
		micButton.setImageResource(icon);
	}

	private void updateHoldIcon() {
		boolean on = getCurrentCall().isOnHold();
		int icon = on ? R.drawable.button_calling_toggle_hold_off : R.drawable.button_calling_toggle_hold;
		holdButton.setImageResource(icon);
	}

	private void updateChatButton(SipCall current) {
		// Chat is hidden for conferences and for calls that are not yet connected.
		int visibility = current.isConference() || !current.isConnected() ? View.INVISIBLE : View.VISIBLE;
		chatButton.setVisibility(visibility);
	}

	private void updateCallPlaceholder(SipCall current) {
	}

	private void updateVideoButton(SipCall current) {
		// Chooses the stop or start background from the call's video state.
		boolean enabling = current.isVideoEnabled();
		int background = enabling ? R.drawable.button_calling_stop_video : R.drawable.button_calling_start_video;
		enableVideoButton.setBackgroundResource(background);

		// the video button is always kept hidden and disabled
		enableVideoButton.setVisibility(View.INVISIBLE);
		enableVideoButton.setEnabled(false);
	}

	private void updateMoreButton(SipCall current) {
		// The more button appears only once the call is connected; for example, it stays hidden
		// while the call is ringing.
		boolean video = current.isConnected();
		int visibility = video ? View.VISIBLE : View.INVISIBLE;
		moreButton.setVisibility(visibility);
	}

	private void updateEndButton(SipCall current) {
		endButton.setVisibility(View.VISIBLE);
	}

	private void updateAnswerButtons(SipCall current) {
		boolean ringing = current.isIncoming();
		boolean connecting = current.isConnected();
		boolean over = current.isEnded();
		// Answer controls apply only to an incoming call that is neither connected nor ended:
		// incoming=true, connected=false, ended=false shows them, and once the call connects the
		// next update hides them.
		boolean showAnswerButtons = ringing && !connecting && !over;

		if (showAnswerButtons) {
			boolean showCompactAnswer = shouldShowCompactAnswer();
			// In the compact layout the bottom panel, the operations panel and the end button are
			// hidden, so only the incoming-call widget shows.
			if (showCompactAnswer) {
				bottomPanel.setVisibility(View.GONE);
				operationsPanel.setVisibility(View.GONE);
				endButton.setVisibility(View.GONE);

				incomingCallOperations.setVisibility(View.VISIBLE);

			} else {
				acceptButton.setVisibility(View.VISIBLE);
				acceptVideoButton.setVisibility(View.VISIBLE);
				// The video answer button is enabled only when the call offers video.
				acceptVideoButton.setEnabled(current.isVideoCall());
			}
		} else {
			acceptButton.setVisibility(View.GONE);
			acceptVideoButton.setVisibility(View.GONE);
			incomingCallOperations.setVisibility(View.GONE);
		}
	}

	private boolean shouldShowCompactAnswer() {
		// the compact incoming-call operations are always used
		return true;
	}

	/**
	 * Slides the calls list in, fades in the background and, if visible, the video content, then
	 * slides the panels in.
	 */
	private void animateIn() {
		Animation fromLeft = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
		topCallsList.startAnimation(fromLeft);

		Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		background.startAnimation(fadeIn);
		if (videoContent.getVisibility() == View.VISIBLE) {
			videoContent.startAnimation(fadeIn);
		}

		animatePanels();
	}

	private void animatePanels() {
		// One animation instance is shared by the three panels, so they move together.
		Animation fromLeft = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
		avatarContainer.startAnimation(fromLeft);
		infoPanel.startAnimation(fromLeft);
		operationsPanel.startAnimation(fromLeft);
	}

	@Override
	public void setInactive() {
		// Hides every call view and the background and finishes the sub-activities; repeated calls
		// while inactive do nothing.
		if (isActive()) {
			Logger.info("ContentViewActiveCall onHide");

			super.setInactive();

			setViewsVisible(false);
			setBackgroundVisible(false);

			closeSubActivities();
		}
	}

	@Override
	public void reset() {
		// Shuts down the avatar loader before closing the sub-activities and resetting the base
		// state.
		avatarLoader.shutdown();

		closeSubActivities();

		super.reset();
	}

	/**
	 * Finishes activities started for a result with these request codes; 99999 is the code whose
	 * result handleActivityResult treats as a call transfer.
	 */
	private void closeSubActivities() {
		activity.finishActivity(99998);
		activity.finishActivity(99999);
	}

	private void setViewsVisible(boolean visible) {
		if (isInitialized()) {
			Logger.debug("ContentViewActiveCall setViewsVisible: " + visible);
			// Controls use GONE so they free their layout space, while the background below uses
			// INVISIBLE; before initViews both methods do nothing.
			int visibility = visible ? View.VISIBLE : View.GONE;
			topCallsList.setVisibility(visibility);
			avatar.setVisibility(visibility);
			avatarContainer.setVisibility(visibility);
			infoPanel.setVisibility(visibility);

			operationsPanel.setVisibility(visibility);
			endButton.setVisibility(visibility);

			bottomPanel.setVisibility(visibility);
		}
	}

	private void setBackgroundVisible(boolean visible) {
		if (isInitialized()) {
			Logger.debug("ContentViewActiveCall setBackgroundVisible: " + visible);
			background.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private boolean isInitialized() {
		return initialized;
	}

	@Override
	public void setCalls(SipCall[] calls, SipCall activeCall) {
		// Computed before the field is overwritten; a null previous call counts as a change, so
		// the first update closes the sub-activities and dismisses the menu.
		boolean activeCallChanged = !isSameActiveCall(activeCall);
		this.activeCall = activeCall;

		super.setCalls(calls, activeCall);
		// While inactive the calls are only stored; the UI catches up on the next setActive.
		if (isActive()) {
			Logger.info(String.format("ContentViewActiveCall onCallsUpdated \ncalls:%s \nactive:%s", Arrays.toString(calls), activeCall));

			refreshCallUi();

			// An open menu is refreshed first, then dismissed if the active call changed.
			showMenu();
			if (activeCallChanged) {
				closeSubActivities();
				hideMenu();
			}

			// Passing false skips the entry animation on ordinary updates.
			updateVisibleViews(false);
		}
	}

	private boolean isSameActiveCall(SipCall activeCall) {
		return this.activeCall != null && this.activeCall.equals(activeCall);
	}

	private void refreshCallUi() {
		SipCall current = getCurrentCall();
		// With no current call nothing is refreshed, and the previous content stays on screen.
		if (current != null) {
			callsAdapter.setCalls(getCalls(), current);
			callsAdapter.notifyDataSetChanged();

			// The video content gets the call only while video is active, and null otherwise.
			SipCall withVideo = isVideoActive() ? current : null;
			videoContent.setCall(withVideo);

			bindCallButtons(current);
			updateCallTitle(current);
			updateAvatar(current);
			updateTimer(current);
			updateSpeakerIcon();
			updateMicIcon();
			updateHoldIcon();
			updateChatButton(current);
			updateCallPlaceholder(current);
			updateVideoButton(current);
			updateMoreButton(current);
			updateEndButton(current);
		}
	}

	private void updateVideoVisibility(boolean videoActive, boolean showControls) {
		int visibility = videoActive ? View.VISIBLE : View.GONE;
		// Visibility is set only when it differs; the controls are switched only for video, never
		// for audio.
		if (videoContent.getVisibility() != visibility) {
			videoContent.setVisibility(visibility);
		}

		if (videoActive) {
			setViewsVisible(showControls);
		}
	}

	private void updateCallTitle(SipCall current) {
		if (current.isConference()) {
			uriText.setText(R.string.call_state_conference);
		} else {
			uriText.setText(getDisplayName(current));
		}
	}

	private void updateAvatar(SipCall current) {
		Logger.debug("ContentViewActiveCall updating avatar for call: " + current);

		if (current != null) {
			if (current.isConference()) {
				avatar.setImageResource(R.drawable.calling_conference_image);
			} else {
				try {
					// The avatar key is the display name, falling back to the number when the name
					// is null.
					String key = current.getRemoteParty().getDisplayName();
					if (key == null) {
						key = current.getRemoteParty().getNumber();
					}

					avatarLoader.loadInto(key, null, avatar, activity, controlsHider);
				} catch (Exception e) {
					// Loading errors are only logged, so the previous avatar image stays.
					Logger.warn("ContentViewActiveCall error loading avatar: " + e);
				}
			}
		}
	}

	/**
	 * Prefers the stored contact name (its id must be non-negative), then the remote display name,
	 * then the address, and finally an empty string, so it never returns null.
	 */
	private String getDisplayName(SipCall call) {
		String sipUri = call.getRemoteParty().getNumber();
		String result = null;

		Contact contact = ContactsRepository.getInstance().getContactByName(sipUri, true);
		if (contact != null && contact.getId() >= 0) {
			result = contact.getName();
		}

		if (result == null) {
			result = call.getRemoteParty().getDisplayName();
		}
		if (result == null) {
			result = call.getRemoteParty().getAddress();
		}
		if (result == null) {
			result = "";
		}

		return result;
	}

	private void updateTimer(SipCall current) {
		Chronometer timer = this.callTimer;
		if (current.isConnected()) {
			timer.stop();
			// The Chronometer counts from elapsedRealtime, so the start time, taken as wall-clock
			// milliseconds, is shifted by the gap between the two clocks: wall 1,000,000 and
			// elapsed 400,000 give 600,000, and a start of 940,000 gives base 340,000, shown as
			// 1:00.
			long elapsedRealtime = SystemClock.elapsedRealtime();
			long currentRealTime = Calendar.getInstance().getTimeInMillis();
			long elapsedTime = currentRealTime - elapsedRealtime;
			timer.setBase(current.getStartTime() - elapsedTime);
			timer.start();

			timer.setVisibility(View.VISIBLE);
		} else {
			timer.stop();
			timer.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleActivityResult(requestCode, resultCode, data);

		Logger.info("ContentViewActiveCall onActivityResult:" + data);

		// Only successful results are handled; the 99999 request carries the transfer target as
		// the uri extra, and a missing uri skips the transfer.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 99999:
				try {
					SipUri uri = data.getParcelableExtra("uri");
					Logger.info("ContentViewActiveCall transferring call to uri: " + uri);

					if (uri != null) {
						callManager.transferCall(getCurrentCall(), uri);
					}
				} catch (Exception e) {
					Logger.error("ContentViewActiveCall error transferring call" + e);
				}
				break;
			}
		}
	}

	/**
	 * Created during construction, since field initializers run before the constructor body, and
	 * attached to the calls list in initViews.
	 */
	private AdapterView.OnItemClickListener topCallsItemListener = new ActiveCallItemClickListener(this);

	/**
	 * Reads the dialpad view, so initViews must have run first.
	 */
	public boolean isDialpadVisible() {
		return dialpad.getVisibility() == View.VISIBLE;
	}

	public void showDialpad(boolean animate) {
		if (!isDialpadVisible()) {
			dialpad.setVisibility(View.VISIBLE);

			if (animate) {
				Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialpad_animation2);
				dialpad.startAnimation(animation);
			}

			// Vibration and key tones are applied from the settings each time the dialpad opens.
			SipAccountSettings settings = VippieApplication.getSettings();
			dialpad.setVibration(settings.isVibrationEnabled());
			dialpad.setSounds(settings.isKeytonesEnabled());
		}
	}

	public void hideDialpad(boolean animate) {
		if (isDialpadVisible()) {
			// Feedback is turned off before hiding, so the keys give no vibration or tones while
			// the dialpad is gone.
			dialpad.setVibration(false);
			dialpad.setSounds(false);

			if (animate) {
				Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialpad_animation);
				dialpad.startAnimation(animation);
			}

			// Visibility becomes GONE right after the exit animation starts.
			dialpad.setVisibility(View.GONE);
		}
	}

	final void pauseVideo() {
		videoContent.reset();
	}

	private void toggleDialpad(boolean animate) {
		if (isDialpadVisible()) {
			hideDialpad(animate);
		} else {
			showDialpad(animate);
		}
	}

	/**
	 * Stores the flag and shows or hides the dialpad with animation; each call does nothing if the
	 * dialpad is already in that state.
	 */
	public void setDialpadRequested(boolean requested) {
		this.dialpadRequested = requested;
		if (requested) showDialpad(true); else hideDialpad(true);
	}

}
