/*
 * Runnable that switches cameras on the controller's executor. It stops the current camera, flips
 * the requested facing and reselects the closest supported capability. It then restarts on the
 * current preview, or registers with the preview manager to wait for one; any exception is
 * ignored.
 */
package com.jalvatra.media.video.camera;

import android.view.SurfaceView;

class SwitchCameraTask implements Runnable {

	final VippieCameraController controller;
	
	SwitchCameraTask(VippieCameraController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		try {	
			controller.handleStopCamera();
			
			controller.mLastRequestedCapability.frontFacing = !controller.mLastRequestedCapability.frontFacing;
			controller.mLastRequestedCapability = controller.mVippieCameraUtils.findClosestCapability(controller.mCameraCapabilities, controller.mLastRequestedCapability);
			final SurfaceView preview = CameraPreviewManager.getInstance().getPreviewSurface(); 
			
			if (preview != null) {
				
				controller.handleStartCamera(preview);
				
			} else {
				CameraPreviewManager.getInstance().setPreviewListener(controller);
			}
		} catch (Exception e) {
		}
	}

}
