/*
 * Content view for audio calls: it inflates calling_audio_view, finds the calling image and keeps
 * the current SipCall. It flags when a different call is set. On detach it drops the call and the
 * image, and swaps the bitmap load callback for a fresh one after cancelling it.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipCall;

public class AudioContent extends AbstractContentView {

	private SipCall call;
	private boolean callChanged = false;

	private BitmapLoadCallback monitor = new BitmapLoadCallback(this);

	/* methods */

	public AudioContent(Context context) {
		super(context);
	}

	public AudioContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		call = null;
		callingImage = null;
		monitor.cancel();
		monitor = new BitmapLoadCallback(this);
	}

	ImageView callingImage;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		callingImage = (ImageView) findViewById(R.id.calling_image);

	}

	@Override
	protected int getContentLayout() {
		return R.layout.calling_audio_view;
	}

	@Override
	public void setCall(SipCall sipCall) {
		// The comparison is by identity, so setting the same call again leaves the flag as it was,
		// and nothing here resets the flag.
		if (call != sipCall)
			callChanged = true;
		call = sipCall;
	}
}
