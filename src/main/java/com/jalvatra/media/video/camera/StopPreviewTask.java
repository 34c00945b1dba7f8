/*
 * Runnable queued when the preview surface is cleared; it stops and releases the camera.
 */
package com.jalvatra.media.video.camera;

class StopPreviewTask implements Runnable {

    final VippieCameraController controller;


    StopPreviewTask(VippieCameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.handleStopCamera();
    }

}
