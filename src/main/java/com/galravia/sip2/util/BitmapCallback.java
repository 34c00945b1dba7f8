package com.galravia.sip2.util;

import android.graphics.Bitmap;

/**
 * Callback to provide bitmap load results
 */
public interface BitmapCallback {
	/**
	 * Called when bitmap is successfully loaded or failed
	 * 
	 * @param bitmap loaded bitmap or fallback bitmap
	 */
	void onBitmapLoaded(Object key, Bitmap bitmap);
}
