/*
 * Receives each frame that a video engine renders.
 */
package com.jalvatra.media.video.renderer;

public interface VideoRendererListener {

    void onVideoFrame(VideoFrame frame);
    
}
