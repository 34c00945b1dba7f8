/*
 * VideoView calls onStalled after a frame gap of over five seconds, and onRecovered on the next
 * frame.
 */
package com.galravia.sip2.dialer.widget;

public abstract interface VideoViewListener {
	public abstract void onStalled();

	public abstract void onRecovered();
}
