/*
 * Camera helper built on the legacy android.hardware.Camera API. It lists every size and
 * frame-rate pair each camera supports, picks the supported capability closest to a request, opens
 * a camera for a capability, applies preview parameters, and computes display and frame rotations.
 * It creates a CameraRecorder when the device reports any camera and a NoOpCamera otherwise.
 * Rotation results also depend on the application settings for tablets and for flipped front
 * cameras.
 */
package com.jalvatra.media.video.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultCameraUtils implements VippieCameraUtils {

	
	/**
	 * Read once per instance from application settings; on a tablet, front-camera frame rotation
	 * is shifted by 180 degrees.
	 */
	private boolean isTablet = VippieApplication.getSettings().isTablet();
	
	@Override
	public List getCapabilities() {
		return enumerateCapabilities();
	}

	public DefaultCameraUtils() {		
       	Logger.debug("VippieCameraApiL9: isTablet: " + isTablet);
	}

	
	@Override
	public VippieCamera createCamera(SurfaceView preview,
			VideoCaptureCapability deviceCapability) {
		
		VippieCamera camera;

        // With no camera, the caller gets an object whose methods do nothing, so the controller
        // needs no separate check.
        if( getCameraCount()>0 ) {
        	camera = new CameraRecorder(preview, this, deviceCapability);
    	} else {
    		camera = new NoOpCamera();
		}

        return camera;
		
	}
	
    @Override
    public void applyParameters(Camera camera, VideoCaptureCapability deviceCapability) {
    	
    	// Parameters are read, changed and written back as a whole; setParameters throws a
    	// RuntimeException if the camera rejects the size or rate.
    	Camera.Parameters p = camera.getParameters();

    	p.setPreviewFormat(getPreviewFormat());    
    	p.setPreviewSize(deviceCapability.width, deviceCapability.height);    	
    	p.setPreviewFrameRate(deviceCapability.fps);
    	
    	camera.setParameters(p);
    	
	}

	@Override
	public Camera openCamera(VideoCaptureCapability capability) {
		//get preferred camera		
		int nCameraID = findFrontCameraId(capability.frontFacing);
			
		// The chosen id overwrites capability.cameraId, so CameraRecorder's rotation calls use the
		// camera that was actually opened.
		if (nCameraID != capability.cameraId)
			capability.cameraId = nCameraID;
		// Throws a RuntimeException if the camera is in use or cannot be opened.
		Camera camera = Camera.open(nCameraID);
		
		return camera;
	}
	
		
	private int findFrontCameraId(boolean front) {
		// Returns the first front-facing id, or 0 for a back request or when no front camera
		// exists; for example, with camera 0 at the back and 1 at the front, a front request gives
		// 1.
		int idx = 0;
		
		if(front) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int id = 0; id < cameraCount; id++) {
				Camera.getCameraInfo(id, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					idx = id;
					break;
				}
			}
		}
		
        return idx;      
        
	}
	
    @Override
	public boolean isCameraSwitchAvailable() {
		// Switching needs at least two cameras.
		return getCameraCount()>1;
	}

    protected int getPreviewFormat() {
        return ImageFormat.NV21;
    }
    
	@Override
	public int getDisplayOrientation(int id, int rotation) {
		int degrees = 0;
		
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
			
	    // Constants other than the four listed leave degrees at 0.
	    switch (rotation) {
	        case Surface.ROTATION_0: degrees = 0;   break;
	        case Surface.ROTATION_90: degrees = 90;   break;
	        case Surface.ROTATION_180: degrees = 180;  break;
	        case Surface.ROTATION_270: degrees = 270;   break;
	    }

	    // Example for a front camera not flipped, with sensor 270 and ROTATION_90: (270+90)%360 =
	    // 0, then (360-0)%360 = 0; the second step reverses the direction for the mirrored front
	    // image.
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	    	if (VippieApplication.getSettings().isFrontCameraFlipped()) 
	    		degrees += 180;
	        degrees = (info.orientation + degrees)%360;
	        degrees = (360 - degrees)%360;
	        
	    } else {
	        // Example for a back camera with sensor 90 and ROTATION_0: (90-0+360)%360 = 90.
	        degrees = (info.orientation - degrees + 360) % 360;
	    }
	    
	    return degrees;		

	}
	
	@Override
	public int getRecordingOrientation(int id, int deviceOrientation) {
		int orientation = 0;
    	
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(id, cameraInfo);		
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {        	
        	// Example: sensor 270 and device 90 give 180 on a phone and 0 on a tablet; the double
        	// modulo keeps negative values in range, so sensor 90 and device 270 give -180, which
        	// becomes 180.
        	orientation = (cameraInfo.orientation - deviceOrientation);    	        	
        	if (isTablet) orientation -= 180;
        	orientation = (orientation % 360 + 360) % 360;        	
        	if (VippieApplication.getSettings().isFrontCameraFlipped()) orientation = (orientation + 180)%360;	        	
        } else {
        	// A back camera adds the device angle: sensor 90 and device 270 give (90+270+360)%360
        	// = 0.
        	orientation = (cameraInfo.orientation + deviceOrientation + 360) % 360;        	
        }
		
        return orientation;
	}
	
	public int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

    public ArrayList enumerateCapabilities() {
        ArrayList result = new ArrayList();

        try {
            // Each camera is opened in turn to read its parameters; any exception ends the scan
            // and returns the entries collected before it.
            int numCameras = getCameraCount();
            for (int nCamera = 0; nCamera < numCameras; nCamera++) {
            	
		        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		        Camera.getCameraInfo(nCamera, cameraInfo);
		        boolean bFrontFacing = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
		        
            	Camera deviceHelper = Camera.open(nCamera);
            	Camera.Parameters parameters = deviceHelper.getParameters();   
            	
            	List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();            	
            	if (supportedSizes != null) {
            		ArrayList videoSupportedSizes = new ArrayList(); 
            		for(Camera.Size supportedSize : supportedSizes) {
            				// The rate of 10 is kept only when the camera reports no frame rates;
            				// otherwise each size is rebuilt once per reported rate.
            				videoSupportedSizes.add(new VideoCaptureCapability(nCamera, bFrontFacing, supportedSize.width, supportedSize.height, 10, cameraInfo.orientation));
            		}
            		
                	List<Integer> supportedFrameRates = parameters.getSupportedPreviewFrameRates();            	
                	if (supportedFrameRates != null) {
                		for (Iterator i = videoSupportedSizes.iterator(); i.hasNext();) {
                            VideoCaptureCapability video = (VideoCaptureCapability)i.next();
    		        		// Example: 2 sizes and 3 rates give 6 entries for this camera.
    		        		for(Integer fps : supportedFrameRates) 
    	        				result.add(new VideoCaptureCapability(nCamera, bFrontFacing, video.width, video.height, fps, video.orientation));
                		}
                	}else {
                		result.addAll(videoSupportedSizes);
                	}
                	
            	}            	
            	
            	deviceHelper.release();
            }
        } catch( Exception ignored ) {
        }

        return result;
    }
    
    /**
	 * Selects the supported capability closest to the requested one for the same camera facing.
	 * Height is compared first, then width, then frame rate.
	 *
	 * @param supportedCapabilities capabilities supported by the device
	 * @param requestedCapability the requested capability
	 * @return the closest supported capability, or the requested one if none matches
	 */
    @Override
    public VideoCaptureCapability findClosestCapability(List supportedCapabilities, VideoCaptureCapability requestedCapability) {
    	VideoCaptureCapability best = requestedCapability;
    	
        if (supportedCapabilities!= null) {
        	int size = supportedCapabilities.size();
        	int found = -1;
        	
        	//width, height and fps of the current best candidate
        	int second = 0;
        	int third = 0;
        	int fourth = 0;
        	
        	// Candidates with the other facing are skipped; the stored best starts at 0x0 and 0
        	// fps, so it counts as below any positive requested size.
        	for(int i = 0; i < size; i++) {
        		
        		VideoCaptureCapability candidate = (VideoCaptureCapability)supportedCapabilities.get(i);

        		if (candidate.frontFacing == requestedCapability.frontFacing) {
        		
	        		int diffFirst = candidate.width - requestedCapability.width;
	        		int diffSecond = candidate.height - requestedCapability.height;
	        		int diffThird = candidate.fps - requestedCapability.fps;
	        		int diff2First = second - requestedCapability.width;
	        		int diff2Second = third - requestedCapability.height;
	        		int diff2Third = fourth - requestedCapability.fps;
	        		
	        		// Height rule: take a candidate at or above the requested height that is no
	        		// farther away than the best, or, while the best is still below the request,
	        		// any candidate at least as high. For a request of 352x288, 640x480 (diff 192)
	        		// replaces the start, 352x288 (diff 0) replaces that, and 176x144 (diff -144)
	        		// is then rejected.
	        		if (((diffSecond >= 0) && (diffSecond <= Math.abs(diff2Second))) || ((diff2Second < 0) && (diffSecond >= diff2Second))) {
		        		if(diffSecond == diff2Second) {
		        			// Equal heights go through the same rule on width, and equal sizes go
		        			// on to frame rate.
		        			if(((diffFirst >= 0) && (diffFirst <= Math.abs(diff2First))) || ((diff2First < 0) && (diffFirst >= diff2First))) {
			        			if(diffFirst == diff2First && diffSecond == diff2Second) {
			        				// Frame-rate tie-break: for a request of 15 fps at 352x288, a
			        				// stored 10 fps (diff -5) is replaced by 30 fps (diff 15),
			        				// because a rate at or above the request beats one below it.
			        				if(((diffThird >= 0) && (diffThird <= diff2Third)) || ((diff2Third < 0) && (diffThird >= diff2Third))) {
			        					if(diff2Third != diffThird && diff2Third < 0) {
			        						found = i;	        							
			        						second = candidate.width;
			        						third = candidate.height;
			        						fourth = candidate.fps;
			        					}
			        					else if(candidate.height == requestedCapability.height && candidate.width == requestedCapability.width && candidate.fps >= requestedCapability.fps) {
			        						found = i;
			        					}
			        				}
			        			} else {
			        				second = candidate.width;
			        				third = candidate.height;
			        				fourth = candidate.fps;
			        				found = i;		        				
			        			}
			        		}
	        			} else {
	        				second = candidate.width;
	        				third = candidate.height;
	        				fourth = candidate.fps;	
	        				found = i;
	        			}
			        }
        		}		        		
        	}
        	
        	if (found >=0)
        		best = (VideoCaptureCapability)supportedCapabilities.get(found);
        }
    	
    	return best;
    }
    

}
