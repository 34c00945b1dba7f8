/*
 * Avatar cache for the calls list. A miss asks the adapter's image loader to fetch the URI with
 * this cache as the callback, and each loaded bitmap redraws the list.
 */
package com.galravia.sip2.dialer;

import android.graphics.Bitmap;

import com.galravia.sip2.contacts.SoftBitmapCache;

class CallsListAvatarCache extends SoftBitmapCache {

	final CallsListAdapter adapter;
	
	CallsListAvatarCache(CallsListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public synchronized void onBitmapLoaded(String uri, Bitmap bm) {
		super.onBitmapLoaded(uri, bm);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onMiss(String uri) {
		super.onMiss(uri);
		adapter.contactImageLoader.loadWithCallback(uri, null, this, adapter.activity, adapter.handler);
	}
}
