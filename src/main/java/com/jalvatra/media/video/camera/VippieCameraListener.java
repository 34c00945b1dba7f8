/*
 * Callbacks a camera sends when recording starts or stops, and for each captured frame with its
 * size and rotation.
 */
package com.jalvatra.media.video.camera;

public interface VippieCameraListener {

    void onCameraRecordingStarted(VippieCamera vippieCamera);

    void onCameraRecordingStopped(VippieCamera vippieCamera);

    void onCapturedFrame(VippieCamera vippieCamera, byte[] buffer, int width, int height, int rotation);
}
