/*
 * Surface view for the camera preview, using push buffers. onMeasure sizes it to 3/8 of the
 * offered width at a 4:3 ratio, shrinking it to fit the offered height.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CameraPreview extends SurfaceView {

	private int previewWidth = 0;
	private int previewHeight = 0;

	/* methods */

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHolder();
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupHolder();
	}

	private void setupHolder() {
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;

		// the preview size is computed once, keeping a 4:3 ratio
		if (previewWidth == 0 || previewHeight == 0) {
			int screenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int screenHeight = View.MeasureSpec.getSize(heightMeasureSpec);

			// For example, width 800 and height 480 give 300x225. With height 200 the height is
			// capped at 200 and the width becomes 266. Once both values are nonzero, later specs
			// are ignored. A zero result is computed again on the next pass.
			previewWidth = screenWidth * 3 / 8;
			previewHeight = previewWidth * 3 / 4;
			if (previewHeight > screenHeight) {
				previewHeight = screenHeight;
				previewWidth = previewHeight * 4 / 3;
			}
		}
		width = previewWidth;
		height = previewHeight;

		setMeasuredDimension(width, height);
	}
}
