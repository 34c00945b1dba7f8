/*
 * Turns video view recovery and stall events into messages 0 and 1 on the VideoContent handler,
 * which maps them to hiding and showing progress.
 */
package com.galravia.sip2.dialer.widget;

class VideoContentCallback implements VideoViewListener {
	final VideoContent content;
	
	VideoContentCallback(VideoContent content) {
		this.content = content;
	}
	
	@Override
	public void onRecovered() {
		content.messageHandler.sendEmptyMessage(0);
	}

	@Override
	public void onStalled() {
		content.messageHandler.sendEmptyMessage(1);
	}
}
