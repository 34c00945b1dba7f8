/*
 * Maps message 0 to hiding and message 1 to showing the video progress indicator, each posted to
 * the UI through VideoContent.postToUi. Any other code is ignored.
 */
package com.galravia.sip2.dialer.widget;

import android.os.Handler;
import android.os.Message;

class VideoContentHandler extends Handler {
	final VideoContent content;
	
	VideoContentHandler(VideoContent content) {
		// The no-argument Handler constructor binds to the creating thread's looper, so this
		// handler must be built on a thread that has one.
		super();
		this.content = content;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 0:
				content.postToUi(new VideoContentHideTask(this));
				break;
			case 1:
				content.postToUi(new VideoContentShowTask(this));
				break;
		}
		super.handleMessage(msg);
	}

}
