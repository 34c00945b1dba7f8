/*
 * Soft-reference bitmap cache for call avatars that asks the adapter's loader for missing keys and
 * refreshes the calls list when a bitmap arrives.
 */
package com.galravia.sip2.dialer;

import android.graphics.Bitmap;

import com.galravia.sip2.contacts.SoftBitmapCache;

class AvatarCache extends SoftBitmapCache {
  final ActiveCallsAdapter adapter;

  AvatarCache(ActiveCallsAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public synchronized void onBitmapLoaded(String key, Bitmap bmp) {
    super.onBitmapLoaded(key, bmp);
    // Redraws the rows so views still showing the placeholder pick up the new bitmap.
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onMiss(String key) {
    super.onMiss(key);
    // Load bitmap if not loaded
    adapter.contactImageLoader.loadWithCallback(key, null, this, adapter.activity,
        adapter.handler);
  }
}
