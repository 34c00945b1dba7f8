/*
 * Background job run on BitmapCache's single-thread executor: it fetches one key's bitmap through
 * the cache's fetcher, stores it as an entry, and reports it to the callback on that executor
 * thread.
 */
package com.galravia.sip2.util;

import android.graphics.Bitmap;

import com.jalvatra.util.Logger;

class BitmapLoadTask implements Runnable {
	private Object key;
	private BitmapCallback callback;
	final BitmapCache cache;



	public BitmapLoadTask(BitmapCache cache, Object id, BitmapCallback callback) {
		this.cache = cache;
		this.key = id;
		this.callback = callback;
	}



	@Override
	public void run() {
		// Checked again because the same key can be queued twice before the first task stores its
		// entry.
		CacheEntry entry = cache.getEntry(key);

		if (entry == null) {
			Bitmap bitmap = fetchBitmap();
			// A failed fetch stores an entry with a null bitmap. Later get calls then return null
			// without queuing another fetch, while this callback receives the default bitmap.
			entry = new CacheEntry(bitmap);
			cache.putEntry(key, entry);
		}

		if (null != callback) {
			callback.onBitmapLoaded(key, orDefault(entry.getBitmap()));
		}
	}



	private Bitmap fetchBitmap() {
		Bitmap bitmap = null;

		try {
			bitmap = cache.fetcher.fetch(key);
		} catch (Throwable e) {
			Logger.error(String.format("Error while loading bitmap: %s", e));
		}

		return bitmap;
	}



	private Bitmap orDefault(Bitmap bitmap) {
		if (bitmap == null)
			return cache.defaultBitmap;

		return bitmap;
	}
}
