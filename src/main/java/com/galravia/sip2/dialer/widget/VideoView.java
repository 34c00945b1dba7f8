/*
 * Draws video frames received through onVideoFrame onto this SurfaceView, fitted to the view and
 * rotated to follow the device. Creating the surface clears it and prepareDrawing re-arms drawing.
 * A size change updates the view size, and destruction or detaching calls stop, which drops the
 * frame state. The orientation listener feeds setRotation, and lock guards the size, rotation and
 * scale those callbacks change while a frame is drawn.
 */
package com.galravia.sip2.dialer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalvatra.media.video.renderer.VideoFrame;
import com.jalvatra.media.video.renderer.VideoRendererListener;
import com.jalvatra.util.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoView extends SurfaceView implements android.view.SurfaceHolder.Callback, VideoRendererListener {
	/**
	 * Set once updateScale has run. onVideoFrame recomputes the scale only while it is false,
	 * which a new frame width or prepareDrawing brings about.
	 */
	private boolean scaleDirty;
	private Bitmap frameBitmap;
	private int frameWidth;
	private int frameHeight;
	private int viewWidth;
	private int viewHeight;
	private float scale = 1.0f;
	private int rotation;
	private int defaultRotation;
	private Rect clipRect;
	private Paint paint;
	private SurfaceHolder surfaceHolder;
	private boolean stopped;
	private OrientationEventListener orientationListener;
	int orientation = 0;
	private boolean stallReported = false;
	private long lastFrameTime = 0;
	private VideoViewListener listener;

	private final Object lock = new Object();

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerOrientation();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;
		registerOrientation();
	}

	private void registerOrientation() {
		getHolder().addCallback(this);
		orientationListener = new VideoViewOrientationListener(this, getContext(), SensorManager.SENSOR_DELAY_NORMAL);
		if (orientationListener.canDetectOrientation())
			orientationListener.enable();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		drawBlack();
		prepareDrawing();
	}

	private void drawBlack() {
		if (surfaceHolder == null)
			return;

		Canvas canvas = surfaceHolder.lockCanvas(null);

		if (canvas != null) {
			canvas.drawRGB(0, 0, 0);
			canvas.save();
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setViewSize(width, height);
		drawBlack();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/**
	 * Synchronized on this as well as lock, so it waits for a frame being drawn; later frames
	 * return early until prepareDrawing clears stopped.
	 */
	public synchronized void stop() {
		synchronized (lock) {
			stopped = true;
			resetState();
		}
	}

	private void resetState() {
		frameWidth = 0;
		frameHeight = 0;
		frameBitmap = null;
		clipRect = null;
		surfaceHolder = null;
		paint = null;
		frameBitmap = null;
		lastFrameTime = 0;
		if (orientationListener != null) {
			orientationListener.disable();
		}
		orientationListener = null;
	}

	/**
	 * Recreates the orientation listener and paint that stop released, and clears scaleDirty so
	 * the next frame recomputes the scale.
	 */
	public void prepareDrawing() {
		if (orientationListener == null)
			orientationListener = new VideoViewOrientationListener(this, getContext(), SensorManager.SENSOR_DELAY_NORMAL);
		if (orientationListener.canDetectOrientation())
			orientationListener.enable();
		readDefaultRotation();
		setRotation(0);
		paint = new Paint();
		paint.setColor(Color.WHITE);

		stopped = false;
		scaleDirty = false;
	}

	public void setViewSize(int width, int height) {
		synchronized (lock) {
			viewWidth = width;
			viewHeight = height;
			updateScale();
		}
	}

	public void setRotation(int rotation) {
		synchronized (lock) {
			// Java's % keeps the sign, so for the 0 to 270 inputs used here results lie in (-360,
			// 0]; device 90 with display rotation 90 gives (-90 - 90) % 360 = -180.
			this.rotation = ((-rotation - defaultRotation) % 360);
			Logger.debug(new StringBuilder().append("VideoView: new rotation: ").append(rotation)
					.append(" calculated rotation: ").append(this.rotation).toString());

			updateScale();
		}
	}

	/**
	 * Fits the frame inside the view, swapping the view's sides when rotation is not a multiple of
	 * 180. Example: view 1080x1920, frame 640x480 and rotation -90 give width 1920 and scale 3.0.
	 * The scaled height of 1440 exceeds 1080, so the scale becomes 1080/480 = 2.25.
	 */
	private void updateScale() {
		boolean notSwapped = this.rotation % 180 == 0;
		int width = (notSwapped) ? this.viewWidth : this.viewHeight;
		int height = (notSwapped) ? this.viewHeight : this.viewWidth;

		scale = (1.0f * width / frameWidth);

		int scaledHeight = (int) (frameHeight * scale);

		if (height - scaledHeight < 0)
			scale = (1.0f * height / frameHeight);

		scaleDirty = true;
	}

	private void readDefaultRotation() {
		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) getContext();
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			defaultRotation = 0;
			break;
		case Surface.ROTATION_90:
			defaultRotation = 90;
			break;
		case Surface.ROTATION_180:
			defaultRotation = 180;
			break;
		case Surface.ROTATION_270:
			defaultRotation = 270;
			break;
		default:
			defaultRotation = 0;
		}

		Logger.debug(new StringBuilder().append("VideoView: default rotation: ").append(defaultRotation).toString());
	}

	@Override
	public synchronized void onVideoFrame(VideoFrame videoFrame) {
		Canvas canvas = null;
		if (stopped) {
			return;
		}

		if (stallReported) {
			stallReported = false;

			if (listener != null)
				listener.onRecovered();
		}

		long now = System.currentTimeMillis();

		// Example: frames at 1000 ms and 7000 ms report onStalled at 7000, and that frame is still
		// drawn; the following frame reports onRecovered.
		if (lastFrameTime != 0 && now - lastFrameTime > 5000) {
			if (listener != null)
				listener.onStalled();

			stallReported = true;
			lastFrameTime = now;
		} else {
			lastFrameTime = now;
		}

		try {
			// Only a width change reallocates the RGB_565 bitmap and forces a rescale.
			if (frameWidth != videoFrame.width) {
				frameWidth = videoFrame.width;
				frameHeight = videoFrame.height;
				frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
				scaleDirty = false;
			}

			if (!scaleDirty) {
				updateScale();
			}

			canvas = surfaceHolder.lockCanvas(null);

			if (canvas == null) {
				return;
			}

			synchronized (lock) {
				canvas.drawRGB(0, 0, 0);
				canvas.save();
				// The origin moves to the view centre, then rotates and scales; drawing at minus
				// half the frame size centres the bitmap there.
				canvas.translate(viewWidth / 2, viewHeight / 2);

				if (rotation != 0) {
					canvas.rotate(rotation, 0F, 0F);
				}

				canvas.scale(scale, scale);

				((Buffer) videoFrame.buffer).rewind();

				// copyPixelsFromBuffer needs at least width x height x 2 bytes for RGB_565; a
				// shorter buffer throws, and the catch below logs it. A buffer without a backing
				// array is first copied into a heap buffer of equal capacity.
				if (videoFrame.buffer.hasArray()) {
					frameBitmap.copyPixelsFromBuffer(videoFrame.buffer);
				} else {
					ByteBuffer buf = ByteBuffer.allocate(videoFrame.buffer.capacity());
					if (buf.hasArray()) {
						videoFrame.buffer.get(buf.array());
						frameBitmap.copyPixelsFromBuffer(buf);
					}
				}

				canvas.drawBitmap(frameBitmap, -frameWidth / 2, -frameHeight / 2, null);
				canvas.restore();

				if (clipRect != null)
					canvas.drawRect(clipRect, paint);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if ((surfaceHolder != null) && (canvas != null)) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
		getHolder().removeCallback(this);

		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
		frameBitmap = null;
		listener = null;
	}

	public void setListener(VideoViewListener listener) {
		this.listener = listener;
	}
}
