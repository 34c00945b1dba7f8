package com.galravia.sip2.util;

import android.graphics.Bitmap;

import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image cache that loads images in another thread
 * 
 */
public class BitmapCache implements ImageCacheBase {
	/**
	 * Guarded by synchronizing on the map itself; every read and write goes through getEntry,
	 * putEntry or clear.
	 */
	private final Map cache = new HashMap();
	private final ExecutorService executor;
	Bitmap defaultBitmap;
	BitmapFetcher fetcher;



	public BitmapCache(BitmapFetcher fetcher) {
		super();

		// One worker runs load tasks in order, so a later task for the same key finds the stored
		// entry and skips the fetch.
		executor = Executors.newSingleThreadExecutor();
		this.fetcher = fetcher;
	}



	public void clear() {
		synchronized (cache) {
			cache.clear();
		}
	}



	/**
	 * Gets bitmap and invokes callback if it's still not loaded. Callback may be called synchronously and asynchronously. You may pass any object as key if it has proper hashCode and
	 * equals implementations
	 * 
	 * @param key bitmap key
	 * @param callback callback to invoke
	 * @return loaded cached bitmap or null if it wasn't previously cached
	 */
	public Bitmap get(Object key, BitmapCallback callback) {
		Bitmap bitmap = null;
		CacheEntry entry = getEntry(key);

		if (entry != null) {
			bitmap = entry.getBitmap();
		} else {
			// On a miss this returns null; the bitmap arrives only through the callback.
			loadAsync(key, callback);
		}

		return bitmap;
	}



	protected CacheEntry getEntry(Object key) {
		CacheEntry bitmapEntry = null;

		synchronized (cache) {
			bitmapEntry = (CacheEntry) cache.get(key);
		}

		return bitmapEntry;
	}



	protected void putEntry(Object key, CacheEntry entry) {
		synchronized (cache) {
			cache.put(key, entry);
		}
	}



	protected void loadAsync(Object key, BitmapCallback callback) {
		Runnable loadTask = new BitmapLoadTask(this, key, callback);

		try {
			executor.submit(loadTask);
		} catch (Exception e) {
			Logger.debug(e);
		}
	}
}
