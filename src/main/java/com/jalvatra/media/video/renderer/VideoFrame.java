/*
 * Mutable holder that pairs a frame buffer with its width and height, storing the buffer reference
 * as given.
 */
package com.jalvatra.media.video.renderer;

import java.nio.ByteBuffer;

public class VideoFrame {
	
	public ByteBuffer buffer;
	public int width;
	public int height;
	
	public VideoFrame(ByteBuffer buffer, int width, int height) {
		this.buffer = buffer;
		this.width = width;
		this.height = height;
	}
}
