/*
 * Runnable that stops and releases the controller's camera on the executor thread.
 */
package com.jalvatra.media.video.camera;

class StopCameraTask implements Runnable {
    final VippieCameraController controller;


    StopCameraTask(VippieCameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.handleStopCamera();
    }

}
