package com.jalvatra.media.video.camera;

/**
 * A capture format a camera supports.
 */
public class VideoCaptureCapability {
    public int cameraId;
    public boolean frontFacing;
    public int width;
    public int height;
    public int fps;
    public int orientation;

    public VideoCaptureCapability(int cameraId, boolean frontFacing, int width, int height, int fps, int orientation) {
        this.cameraId = cameraId;
        this.frontFacing = frontFacing;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.orientation = orientation;
    }
}
