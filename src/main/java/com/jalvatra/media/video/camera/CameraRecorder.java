/*
 * Drives one legacy android.hardware.Camera. The constructor opens the device through the utils
 * object and starts tracking device orientation. startRecording2 applies the capability, sets both
 * orientations, queues three NV21 buffers and starts the preview, while stopRecording2 and
 * release2 undo these steps. PreviewFrameCallback and OrientationListener read and write the
 * recording flag, frameRotation and deviceOrientation directly. Recording start and stop are
 * serialized on a private lock, while the surface callbacks use the object's own monitor.
 */
package com.jalvatra.media.video.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalvatra.util.Logger;

public class CameraRecorder implements SurfaceHolder.Callback, VippieCamera {
    protected Context context;
    protected VideoCaptureCapability capability;
    
    protected SurfaceView surfaceView;
    protected Camera camera;    

    /**
     * Set through setListener; startRecording2 and stopRecording2 call it directly right after
     * changing the recording flag.
     */
    VippieCameraListener listener;
    private int frameBufferSize;
    /**
     * PreviewFrameCallback reads this without locking to decide whether a frame is forwarded.
     */
    boolean recording;

    private OrientationListener orientationListener;
    private int defaultRotation = 0;
    private int displayOrientation = 0;
    
    /**
     * Clockwise rotation in degrees sent with each captured frame; it is recomputed when recording
     * starts and on each orientation step.
     */
    int frameRotation = 0;	
    /**
     * Last snapped device angle: 0 at first, then 0, 90 or 270 as set by OrientationListener.
     */
    int deviceOrientation = 0;
    
    /**
     * Guards recording and listener changes, separately from the monitor that the synchronized
     * surface callbacks use.
     */
    private final Object lock = new Object();

    VippieCameraUtils utils;

    protected CameraRecorder(SurfaceView surfaceView, VippieCameraUtils cameraUtils, VideoCaptureCapability captureCap) {
        this.surfaceView = surfaceView;
        this.context = surfaceView.getContext();
        this.capability = captureCap;
        this.utils = cameraUtils;
        
        // Holder callbacks can arrive as soon as this is registered; surfaceCreated skips its work
        // while camera is still null.
        this.surfaceView.getHolder().addCallback(this);        
        openCamera();
    }

    /**
     * PREPARING CAMERA FOR RECORDING.
     */
    protected void openCamera() {
    	try {
        
    		Logger.log("VippieCamera: open()");
	
	    	//detect forced (default) device screen rotation
	        defaultRotation = detectDefaultScreenRotation2();      
	    	// Example: a default rotation of 90 gives (-90+360)%360 = 270; startRecording2
	    	// replaces this value.
	    	frameRotation = (-defaultRotation+360)%360;    	
	  
	    	orientationListener = new OrientationListener(this, context, SensorManager.SENSOR_DELAY_NORMAL);
	        // Orientation events are enabled only when the sensor can report them; otherwise
	        // deviceOrientation stays at 0.
	        if(orientationListener.canDetectOrientation())
	        	orientationListener.enable();
	        
	    	// Any failure in this block is swallowed and leaves camera null.
	    	camera = utils.openCamera(capability);
	    	
    	} catch (Exception e) {
    	}
    }

    /**
     * RELEASING CAMERA
     */
    @Override
    public void release2() {
        Logger.log("VippieCamera: release()");

        // Stopping first detaches the preview callbacks before the camera is released below.
        stopRecording2();

        if (orientationListener != null) {
        	orientationListener.disable();
        	orientationListener = null;
        }
        
        // Unregistering keeps later surface events from reaching this recorder once its camera is
        // gone.
        surfaceView.getHolder().removeCallback(this);
        surfaceView = null;

        if (camera != null) {
            camera.release();
            camera = null;
        }
        
        listener = null;
    }

    private int detectDefaultScreenRotation2() {
    	Logger.log("VippieCamera: detectDefaultScreenRotation()");
    	
    	int rotation = 0;    	
    	int id = -1;
    	
        // The cast requires the preview's context to be an Activity; any other context throws
        // ClassCastException, which openCamera swallows.
        id = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        // Maps the Surface constant to degrees, for example ROTATION_270 to 270; unknown values
        // fall back to 0.
        switch (id) {
            case Surface.ROTATION_0:
            	rotation = 0;
            	break;
            case Surface.ROTATION_90: 
            	rotation =  90;
            	break;
            case Surface.ROTATION_180:
            	rotation =  180;
            	break;
            case Surface.ROTATION_270:
            	rotation =  270;
            	break;
            	
            default:
            	rotation =  0;
            	break;
        }
        
        return rotation;
        
    }
      
    /**
     * OBSERVING THE LIFE CYCLE OF CAMERA HOLDER INSTANCE (I.E. GETTING NOTIFIED WHEN CAMERA PREVIEW BECOMES AVAILABLE, CHANGES OR IS IN UNAVAILABLE) 
     */    
    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size and format changes are only logged; the preview size stays as the capability set
        // it.
        Logger.log("VippieCamera: surfaceChanged ignored" + ": " + format + ": " + width + "x" + height);
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        Logger.log("VippieCamera: surfaceCreated");
        if (camera != null) {
            try {
                // Attaches a surface that appears after the camera is open; the exception is
                // ignored.
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {    	
        Logger.log("VippieCamera: surfaceDestroyed");
        if (camera != null) {
            try {
                // Detaches the display before the surface goes away, while the camera itself stays
                // open.
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
            }
        }    	
    }     
          
    @Override
    public void setListener(VippieCameraListener listener) {
        synchronized (lock) {
            Logger.log("VippieCamera: setVippieCameraListener(): " + listener);
            this.listener = listener;
        }
    }

    /**
     * CONTROLLING CAMERA RECORDING
     */
    @Override
    public void startRecording2() {
        synchronized (lock) {
            Logger.log("VippieCamera: startRecording(), started: " + recording);
            // A call made while already recording does nothing.
            if (!recording) {
            	try {
            		
        	        // Sets the NV21 format, preview size and frame rate from the capability before
        	        // the preview starts.
        	        utils.applyParameters(camera, capability);
	            
        	        //fix camera preview rotation
	                int id = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
	                // The preview display rotation follows the screen, while frameRotation follows
	                // the sensed device orientation.
	                displayOrientation = utils.getDisplayOrientation(capability.cameraId, id);
	                frameRotation = utils.getRecordingOrientation(capability.cameraId, deviceOrientation);
                                
                    camera.setDisplayOrientation(displayOrientation);
                    
                    //three NV21 buffers for the preview frame callback
                    frameBufferSize = capability.width * capability.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21)/8;
                    // At 352x288, NV21 uses 12 bits per pixel, so each buffer is 352*288*12/8 =
                    // 152064 bytes.
                    byte[] callbackBuffer = new byte[frameBufferSize];
                    camera.addCallbackBuffer(callbackBuffer); 
                    callbackBuffer = new byte[frameBufferSize];
                    camera.addCallbackBuffer(callbackBuffer);
                    callbackBuffer = new byte[frameBufferSize];
                    camera.addCallbackBuffer(callbackBuffer);
	                
	                // With-buffer callbacks only fill buffers that are queued, so
	                // PreviewFrameCallback must return each one after use.
	                camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));
	                
	                camera.setPreviewDisplay(surfaceView.getHolder());	                
	                camera.startPreview();
                    
                    // Set only after startPreview succeeds, so a failure above leaves the recorder
                    // not recording.
                    recording = true;
	                listener.onCameraRecordingStarted(this);
	            	
                } catch (Exception e) {
                	// Errors are logged and the method returns normally.
                	Logger.log(e);
                }             
            }
        }
    }

    @Override
    public void stopRecording2() {
        synchronized (lock) {
            try {
                Logger.log("VippieCamera: stopRecording(), started: " + recording);
                if (recording) {
                    camera.stopPreview();
                    // Clears every callback kind so no further frames reach PreviewFrameCallback.
                    camera.setErrorCallback(null);
                    camera.setPreviewCallback(null);                    
                    camera.setPreviewCallbackWithBuffer(null);
                    
                    recording = false;
                    listener.onCameraRecordingStopped(this);                    
                }
            } catch (Exception ignored) {
            }
        }
    }

}
