/*
 * Public entry point that turns start, stop and switch requests into tasks on one single-thread
 * executor, so camera opening, closing and switching run in order on one background thread. For
 * each request it picks a supported capability. It starts the camera as soon as a preview surface
 * exists, or registers for the preview manager's callback otherwise. When built with a native
 * capturer handle, it forwards each captured frame to native code with its size and rotation.
 */
package com.jalvatra.media.video.camera;

import android.view.SurfaceView;

import com.jalvatra.util.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VippieCameraController implements PreviewListener, VippieCameraListener {

	/**
	 * Filled once at construction by listing the cameras, then reused for every start and switch.
	 */
	List mCameraCapabilities;
	private boolean mHasNativeCapturer;
	/**
	 * Opaque handle passed back to native code with each frame; it is used only when
	 * mHasNativeCapturer is true.
	 */
	private long mNativeCapturer;
	private VippieCamera mVippieCamera;
	private ExecutorService mExecutor;
	
	VippieCameraUtils mVippieCameraUtils;
	VideoCaptureCapability mLastRequestedCapability;
	
	public VippieCameraController() {
		mHasNativeCapturer = false;
		init(); 
	}
	
	public VippieCameraController(long nativeCapturer) {
		Logger.log("VippieCameraController(): nativeCapturer:" + nativeCapturer);
		this.mNativeCapturer = nativeCapturer;
		mHasNativeCapturer = true;
		init(); 
	}	
		
	private void init() {
		Logger.log("VippieCameraController(): init()");
		mVippieCameraUtils = new DefaultCameraUtils();
		// Initial request: camera id -1 until openCamera replaces it, front facing, 352x288 at 10
		// fps, orientation 270.
		mLastRequestedCapability = new VideoCaptureCapability(-1, true, 352, 288, 10, 270);
		mCameraCapabilities = mVippieCameraUtils.getCapabilities();
		mExecutor = Executors.newSingleThreadExecutor();		
	}
	
	synchronized public void release() {
		Logger.log("VippieCameraController(): release()");
		// Queues the stop before shutdown, so the executor closes the camera before it terminates.
		stopCapture();
		CameraPreviewManager.getInstance().setPreviewListener(null);
		
		if (mExecutor != null) {
			mExecutor.shutdown();
			try {
				// the queued start, switch and stop tasks still use the utils and the capability
				mExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			mExecutor = null;
		}
		
		mVippieCameraUtils = null;
		mLastRequestedCapability = null;
	}
	
	synchronized public void startCapture(boolean frontFacing, int maxWidth, int maxHeight, int maxFps) {
		Logger.log("VippieCameraController(): startCapture() useFront: " + frontFacing + " width: " + maxWidth + " height: " + maxHeight + " fps: " + maxFps);
		VideoCaptureCapability deviceCapability = new VideoCaptureCapability(-1, frontFacing, maxWidth, maxHeight, maxFps, -1);
		// Stored for the executor task, which reads it when the camera is created.
		mLastRequestedCapability = mVippieCameraUtils.findClosestCapability(mCameraCapabilities, deviceCapability);
			
		final SurfaceView preview = CameraPreviewManager.getInstance().getPreviewSurface(); 
		
		if (preview != null) {
			
			mExecutor.execute(new StartCameraTask(this, preview));			
			
		} else {
			// Registering makes the manager call onCameraPreviewDisabled at once, which queues a
			// stop that does nothing when no camera exists; a later surface then triggers the
			// start.
			CameraPreviewManager.getInstance().setPreviewListener(this);
		}
	
	}
	
	synchronized public void stopCapture() {
		Logger.log("VippieCameraController(): stopCapture()");
		
		// Unregistering first keeps a later surface from restarting the camera.
		CameraPreviewManager.getInstance().setPreviewListener(null);
		mExecutor.execute(new StopCameraTask(this));
	}

	synchronized public void switchCamera() {
		Logger.log("VippieCameraController(): switchCamera()");
		
		mExecutor.execute(new SwitchCameraTask(this));
		
	}
	
	protected void handleStartCamera(SurfaceView preview) {
		// In the tasks it is called from, this runs on the executor thread; a start while a camera
		// exists is ignored, so repeated preview notices never open a second camera.
		if(mVippieCamera == null) {
			mVippieCamera = mVippieCameraUtils.createCamera(preview, mLastRequestedCapability);
			mVippieCamera.setListener(this);
			mVippieCamera.startRecording2();
		} 
	}
	
	final void handleStopCamera() {
		if(mVippieCamera != null) {
			
			mVippieCamera.stopRecording2();
			
			// The field is cleared so the next start creates a new camera.
			mVippieCamera.release2();
			mVippieCamera = null;
		}
	}

	synchronized public boolean isCameraSwitchAvailable() {
		Logger.log("VippieCameraController(): isCameraSwitchAvailable: " + mVippieCameraUtils.isCameraSwitchAvailable());
		return mVippieCameraUtils.isCameraSwitchAvailable();
	}

	@Override
	public void onCameraRecordingStarted(VippieCamera vippieCamera) {
	}

	@Override
	public void onCameraRecordingStopped(VippieCamera vippieCamera) {
	}
	
	@Override
	public void onCapturedFrame(VippieCamera vippieCamera, byte[] data, int width, int height, int rotation) {
		// Without a native handle, frames are discarded.
		if(mHasNativeCapturer) {
			ProvideCameraFrame(data, data.length, width, height, rotation, mNativeCapturer);
		}
		
	}
	
	@Override
	public void onCameraPreviewProvided(SurfaceView preview) {
		Logger.log("VippieCameraController: onCameraPreviewProvided() preview: " + preview);
		// Starts are queued rather than run here, so they keep their order with stop and switch
		// tasks.
		mExecutor.execute(new StartPreviewTask(this, preview));
	}

	@Override
	public void onCameraPreviewDisabled() {
		Logger.log("VippieCameraController(): onCameraPreviewDisabled()");
		mExecutor.execute(new StopPreviewTask(this));
	}
	
	private native void ProvideCameraFrame(byte[] data, int length, int width, int height, int rotation, long captureObject);

}
