/*
 * Snaps sensor orientation events to 0, 90 or 270 degrees. When the snapped angle changes, it
 * writes that angle and the recomputed frame rotation straight into the recorder's fields.
 */
package com.jalvatra.media.video.camera;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {

	final CameraRecorder recorder;
	
	OrientationListener(CameraRecorder cameraRecorder, Context context, int rate) {
		super(context, rate);
		this.recorder = cameraRecorder;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		
        int new_orientation = recorder.deviceOrientation;
        // Negative readings mean the angle is unknown, for example when the device lies flat;
        // readings outside the 15-degree windows keep the last value, and no window yields 180.
        // For example, 80 gives 90, while 50 keeps the previous angle.
        if (orientation >= 0) {
            if (orientation > 345 || orientation < 15) {
                new_orientation = 0;
            } else if (orientation > 75 && orientation < 105) {
            	new_orientation = 90;
            } else if (orientation > 255 && orientation < 285) {
            	new_orientation = 270; 
            }
        }
        
        if (new_orientation != recorder.deviceOrientation) {
        	recorder.deviceOrientation = new_orientation;
        	recorder.frameRotation = recorder.utils.getRecordingOrientation(recorder.capability.cameraId, recorder.deviceOrientation);	
        }
		
	}

}
