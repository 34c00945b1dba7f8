/*
 * Process-wide holder of the current camera preview surface that tells one listener whenever the
 * surface is set or cleared. Registering a listener replays the current state at once, so a
 * listener that arrives late still learns whether a preview exists.
 */
package com.jalvatra.media.video.camera;

import android.view.SurfaceView;

public class CameraPreviewManager {

	private static CameraPreviewManager instance;
	
	protected SurfaceView previewSurface= null;
	protected PreviewListener listener = null;
	
	public static synchronized CameraPreviewManager getInstance() {
		
		if (instance == null)
			instance = new CameraPreviewManager();
		return instance;
		
	}
	
	/**
	 * Passing null is reported to the listener as the preview being disabled.
	 */
	public void setPreviewSurface(SurfaceView preview) {
		
		previewSurface = preview;
		if (listener != null) {
			
			if (previewSurface != null)
				listener.onCameraPreviewProvided(previewSurface);
			else
				listener.onCameraPreviewDisabled();
			
		}
		
	}
	
	public SurfaceView getPreviewSurface() {
		
		return previewSurface;
		
	}

	public void setPreviewListener(PreviewListener listener) {
		
		this.listener = listener;
		if (this.listener != null) {
			
			if (previewSurface != null)
				this.listener.onCameraPreviewProvided(previewSurface);
			else
				this.listener.onCameraPreviewDisabled();
			
		}
		
	}
	
}
