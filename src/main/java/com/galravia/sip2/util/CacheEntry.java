package com.galravia.sip2.util;

import android.graphics.Bitmap;

/**
 * Image cache entry containing the bitmap
 * 
 */
class CacheEntry {
	/**
	 * Null after a failed fetch; the entry still counts as cached.
	 */
	public Bitmap bitmap;



	public CacheEntry(Bitmap bitmap) {
		this.bitmap = bitmap;
	}



	public Bitmap getBitmap() {
		return bitmap;
	}
}
