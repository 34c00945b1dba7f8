/*
 * Base for call-screen panels that inflate a layout picked by the subclass into themselves and
 * take a SipCall. Each constructor creates a Handler on the constructing thread's Looper, and
 * postToUi queues runnables there.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalvatra.sip.SipCall;

public abstract class AbstractContentView extends FrameLayout {
	private final Handler uiHandler;

	public AbstractContentView(Context context) {
		super(context);
		this.uiHandler = new Handler();
		inflateContent(context);
	}

	public AbstractContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.uiHandler = new Handler();
		inflateContent(context);
	}

	public AbstractContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.uiHandler = new Handler();
		inflateContent(context);
	}

	protected void inflateContent(Context context) {
		LayoutInflater.from(context).inflate(getContentLayout(), this);
	}

	/**
	 * Called from the base constructors before any subclass field is initialized, so it must not
	 * depend on instance state.
	 */
	protected abstract int getContentLayout();

	public abstract void setCall(SipCall call);

	protected void postToUi(Runnable run) {
		this.uiHandler.post(run);
	}
}
