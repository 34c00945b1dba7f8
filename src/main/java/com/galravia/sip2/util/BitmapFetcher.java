package com.galravia.sip2.util;

import android.graphics.Bitmap;

/**
 * Accessor to get bitmap. Used in conjunction with image cache to get bitmap data source.
 */
public interface BitmapFetcher {
	/**
	 * Gets bitmap from data source.
	 * 
	 * @param key bitmap key
	 * @return retrieved bitmap
	 */
	Bitmap fetch(Object key);
}
