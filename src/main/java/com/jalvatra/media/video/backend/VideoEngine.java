/*
 * Contract for a video engine: report whether the camera can be switched, take an Android context,
 * and accept a camera preview surface.
 */
package com.jalvatra.media.video.backend;

import android.content.Context;
import android.view.SurfaceView;

public interface VideoEngine {

	public boolean isCameraSwitchAvailable();

	public void setContext(Context context);

	public void setCameraPreview(SurfaceView preview);
	
}
