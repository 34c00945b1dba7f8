/*
 * Camera whose methods all do nothing; the default utils return it when the device reports no
 * camera.
 */
package com.jalvatra.media.video.camera;

public class NoOpCamera implements VippieCamera {

	@Override
	public void startRecording2() { }

	@Override
	public void stopRecording2() { }

	@Override
	public void setListener(VippieCameraListener listener) { }

	@Override
	public void release2() { }

}
