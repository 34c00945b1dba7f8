/*
 * Runnable that hides the video content's progress indicator; it is posted for message 0.
 */
package com.galravia.sip2.dialer.widget;

class VideoContentHideTask implements Runnable {
	final VideoContentHandler handler;
	
	VideoContentHideTask(VideoContentHandler handler) {
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		handler.content.hideProgress();
	}

}
