package com.galravia.sip2.dialer.widget;

/**
 * Callbacks for each in-call menu button.
 */
public interface CallingMenuListener {
	void onToggleVideo();

	void onHoldResume();

	void onEndCall();

	void onAddCall();

	void onExitConference();

	void onFinishConference();

	void onFunctionActions();

	void onHoldCall();

	void onToggleMicrophone();

	void onToggleLoudspeaker();

	void onToggleSpeaker();
}
