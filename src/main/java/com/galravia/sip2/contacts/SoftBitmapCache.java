/*
 * Stores bitmaps in memory through soft references, which the garbage collector may clear under
 * memory pressure. Keys whose load returned null are remembered as empty.
 */
package com.galravia.sip2.contacts;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;

public class SoftBitmapCache implements BitmapCallback {
	private final HashMap bitmaps = new HashMap();
	private final HashSet emptyKeys = new HashSet();
	
	@Override
	public synchronized void onBitmapLoaded(String key, Bitmap value) {
		if (value != null) {
			Reference ref = toSoftReference(value);
			bitmaps.put(key, ref);
		} else {
			emptyKeys.add(key);
		}
	}

	private Reference toSoftReference(Bitmap value) {
		return new SoftReference(value);
	}
	
	protected void onMiss(String key) {
		
	}
	
	protected Bitmap getPlaceholder() {
		return null;
	}
	
	/**
	 * An empty key returns the placeholder at once. A missing or collected bitmap first calls
	 * onMiss, where a subclass can start a reload, and then returns the placeholder, which is null
	 * here.
	 */
	public synchronized Bitmap getBitmap(String key) {
		if (emptyKeys.contains(key)) {
			return getPlaceholder();
		}
		Reference ref = (Reference) bitmaps.get(key);
		if (ref != null) {
			Bitmap cached = (Bitmap) ref.get();
			if (cached != null)
				return cached;
		} 
		onMiss(key);
		return getPlaceholder();
	}
}
