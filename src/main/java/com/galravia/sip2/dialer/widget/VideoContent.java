/*
 * Video call panel built on AbstractContentView with an empty layout. After inflation, outside the
 * layout editor, it fetches the media controller from the application's SIP manager and registers
 * cameraPreview with it; isCameraReady then asks that controller. setListener routes clicks to
 * clickableLayout when that field is set. The progress methods toggle the bar and the status text
 * together, and detaching drops the stored call.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;

public class VideoContent extends AbstractContentView {

	private Rect visibleRect;
	private LinearLayout clickableLayout;
	private ProgressBar progressBar;
	private TextView statusText;
	Handler messageHandler;
	private VideoContentCallback refresher;

	private SipAccount mediaManager;
	private CameraPreview cameraPreview;
	private SipCall callRef;

	public VideoContent(Context context) {
		super(context);
		// These assignments run after the base constructor has already inflated the layout, so
		// getContentLayout must not rely on them.
		visibleRect = new Rect();
		refresher = new VideoContentCallback(this);
		messageHandler = new VideoContentHandler(this);
	}

	public VideoContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		visibleRect = new Rect();
		refresher = new VideoContentCallback(this);
		messageHandler = new VideoContentHandler(this);
	}

	public VideoContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		visibleRect = new Rect();
		refresher = new VideoContentCallback(this);
		messageHandler = new VideoContentHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// In the layout editor mediaManager stays null, so isCameraReady must not be called there.
		if (!isInEditMode()) {
			this.mediaManager = VippieApplication.getSipManager().getMediaController();
			this.mediaManager.setCameraPreview(this.cameraPreview);
		}
	}

	public void reset() {
		return;
	}

	public void setListener(View.OnClickListener clickListener) {
		if (this.clickableLayout != null)
			this.clickableLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onLayout(boolean isPortrait, int left, int top, int right, int bottom) {
		super.onLayout(isPortrait, left, top, right, bottom);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.empty_view;
	}

	@Override
	public void setCall(SipCall sipCall) {
		return;
	}

	public boolean isCameraReady() {
		return this.mediaManager.isCameraReady();
	}

	void showProgress() {
		this.progressBar.setVisibility(View.VISIBLE);
		this.statusText.setVisibility(View.VISIBLE);
	}

	void hideProgress() {
		// GONE, unlike INVISIBLE, releases the space the bar and text took.
		this.progressBar.setVisibility(View.GONE);
		this.statusText.setVisibility(View.GONE);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.callRef = null;
	}
}
