/*
 * Runnable that shows the video content's progress indicator; it is posted for message 1.
 */
package com.galravia.sip2.dialer.widget;

class VideoContentShowTask implements Runnable {
	final VideoContentHandler handler;
	
	VideoContentShowTask(VideoContentHandler handler) {
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		handler.content.showProgress();
	}

}
