/*
 * Receives notice when a camera preview surface becomes available or is cleared.
 */
package com.jalvatra.media.video.camera;

import android.view.SurfaceView;

public interface PreviewListener {

	public void onCameraPreviewProvided(SurfaceView preview); 
	public void onCameraPreviewDisabled();
	
}
