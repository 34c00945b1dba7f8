/*
 * Shared base for video engines. It holds the Android context and an optional frame listener,
 * hands the camera preview surface to the process-wide preview manager, and wraps raw frame
 * buffers into frame objects for that listener.
 */
package com.jalvatra.media.video.backend;

import android.content.Context;
import android.view.SurfaceView;

import com.jalvatra.media.video.renderer.VideoFrame;
import com.jalvatra.media.video.renderer.VideoRendererListener;
import com.jalvatra.media.video.camera.CameraPreviewManager;

import java.nio.ByteBuffer;

public abstract class BaseVideoEngine implements VideoEngine {

	protected Context mContext;
	/**
	 * Null until setVideoRenderListener is called and again after release; while it is null,
	 * renderVideoFrame drops every frame.
	 */
	protected VideoRendererListener mVideoRendererListener;
	
	protected BaseVideoEngine() {
		mVideoRendererListener = null;    
	}

    public void release() {
        mVideoRendererListener = null;    
    }

	@Override
	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setVideoRenderListener(VideoRendererListener listener) {
	    mVideoRendererListener = listener;
	}

	@Override
	public void setCameraPreview(SurfaceView preview) {
		
		CameraPreviewManager.getInstance().setPreviewSurface(preview);
		
	}

	/**
	 * Wraps the buffer reference with its size without copying it, and calls the listener on the
	 * caller's thread.
	 */
	public void renderVideoFrame(ByteBuffer buffer, int width, int height) {
	    if(mVideoRendererListener != null) {
	    	VideoFrame frame = new VideoFrame(buffer, width, height);
	        mVideoRendererListener.onVideoFrame(frame);
	    }
	}

}
