/*
 * Runnable queued when a preview surface appears; it starts the camera on that surface, just as
 * StartCameraTask does.
 */
package com.jalvatra.media.video.camera;

import android.view.SurfaceView;

class StartPreviewTask implements Runnable {

	final VippieCameraController controller;
	final SurfaceView view;
	
	StartPreviewTask(VippieCameraController controller, SurfaceView view) {
		this.controller = controller;
		this.view = view;
	}

	@Override
	public void run() {
		controller.handleStartCamera(view);
	}

}
