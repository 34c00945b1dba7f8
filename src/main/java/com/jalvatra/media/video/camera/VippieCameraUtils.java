/*
 * Device-specific camera helpers that the controller and recorder rely on: listing and matching
 * capabilities, creating and opening cameras, setting preview parameters, and rotation math.
 */
package com.jalvatra.media.video.camera;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.List;

interface VippieCameraUtils {

	public boolean isCameraSwitchAvailable();		
	public List getCapabilities();
	public VippieCamera createCamera(SurfaceView preview, VideoCaptureCapability deviceCapability);
	public int getDisplayOrientation(int id, int rotation);
	/**
	 * The second argument is a device angle in degrees, not a Surface rotation constant as in
	 * getDisplayOrientation.
	 */
	public int getRecordingOrientation(int id, int rotation);
	public VideoCaptureCapability findClosestCapability(List requestedCapabilityList, VideoCaptureCapability requestedCapability);
	public void applyParameters(Camera camera, VideoCaptureCapability capability);
	public Camera openCamera(VideoCaptureCapability capability);
}
