/*
 * Receives each preview frame, passes it with the recorder's current size and rotation to the
 * recorder's listener while recording, and then hands the buffer back to the camera.
 */
package com.jalvatra.media.video.camera;

import android.hardware.Camera;

import com.jalvatra.util.Logger;

class PreviewFrameCallback implements Camera.PreviewCallback {
	
	final CameraRecorder recorder;
	
	PreviewFrameCallback(CameraRecorder cameraRecorder) {
		this.recorder = cameraRecorder;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		if (recorder.recording) {
			
			try {
				recorder.listener.onCapturedFrame(recorder, data, recorder.capability.width, recorder.capability.height, recorder.frameRotation);
			} catch (Exception e) {
				Logger.log(e);
			}
				
		}
       	// Without re-queuing, the three buffers run out and frames stop after the third.
       	recorder.camera.addCallbackBuffer(data);
		
	}

}
