/*
 * Process-wide engine whose camera and settings methods forward straight to static native methods.
 * Two static methods deal in plain Object values: one allocates direct byte buffers, and the other
 * routes a frame buffer into the singleton's render listener.
 */
package com.jalvatra.media.video.backend.webrtc;

import com.jalvatra.media.video.backend.BaseVideoEngine;

import java.nio.ByteBuffer;

public class VideoEngineWebRTC extends BaseVideoEngine {

	private static VideoEngineWebRTC sInstance = null;
	
	VideoEngineWebRTC() { }   

	/**
	 * Creates the single instance lazily under the class lock, so concurrent first calls all get
	 * the same object.
	 */
	public static VideoEngineWebRTC getInstance() { 
		synchronized (VideoEngineWebRTC.class) {
			if (sInstance == null) 
				sInstance = new VideoEngineWebRTC();
		}
		return sInstance;
	}

	public void switchCamera() {
		switchCameraNative();
	}

	@Override
	public boolean isCameraSwitchAvailable() {
		return isCameraSwitchAvailableNative();
	}

	public void setDefaultCamera(boolean front) {
		setDefaultCameraNative(front);		
	}

	public void setDefaultDeviceOrientation(boolean landscape) {
		setDefaultDeviceOrientationNative(landscape);
	}

	public void setInternetConnectionType(boolean internet) {
		setInternetConnectionTypeNative(internet);
	
	}
	public void setVideoSettings(int videoLevel, int maxVideoQuality, int maxVideoResolution, int maxBitrate) {
		setVideoEngineSettings(videoLevel, maxVideoQuality, maxVideoResolution, maxBitrate);
	}
	
	/**
	 * Direct allocation places the memory outside the Java heap, where JNI code can reach it by
	 * address.
	 */
	public static Object allocateByteBuffer(int size) {
	     return ByteBuffer.allocateDirect(size);
	}

	/**
	 * The argument is cast back to ByteBuffer, so any other type throws ClassCastException; the
	 * frame is dropped if the singleton has no listener.
	 */
	public static void renderVideoFrameCallback(Object yuv, final int width, final int height) {
	    getInstance().renderVideoFrame((ByteBuffer) yuv, width, height);
	}

	/**
	 * These are implemented in native code, so the providing library must be loaded before any
	 * call; otherwise the JVM throws UnsatisfiedLinkError.
	 */
	public static native void switchCameraNative();
	public static native boolean isCameraSwitchAvailableNative();
	public static native void setDefaultDeviceOrientationNative(boolean landscape);
	public static native void setDefaultCameraNative(boolean front);	
	public static native void setInternetConnectionTypeNative(boolean internet);
	public static native void setVideoEngineSettings(int videoLevel, int maxVideoQuality, int maxVideoResolution, int maxBitrate);

}
