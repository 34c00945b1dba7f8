/*
 * Operations every camera offers: start and stop recording, set the event listener, and release.
 */
package com.jalvatra.media.video.camera;

public interface VippieCamera {

	void startRecording2();
	void stopRecording2();

	void setListener(VippieCameraListener vippieCameraListener);
	void release2();
}
