package com.galravia.sip2.messages.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.galravia.sip2.util.BitmapCallback;

/**
 * Redraws the rows of an adapter when a contact photo has been loaded.
 */
class AvatarReadyCallback implements BitmapCallback, Runnable {
	private final BaseAdapter adapter;
	private final Handler handler;

	AvatarReadyCallback(BaseAdapter adapter, Handler handler) {
		this.adapter = adapter;
		this.handler = handler;
	}

	@Override
	public void onBitmapLoaded(Object key, Bitmap bitmap) {
		if (bitmap != null) {
			// The redraw runs on the handler's thread; a null bitmap causes no redraw.
			this.handler.post(this);
		}
	}

	@Override
	public void run() {
		this.adapter.notifyDataSetChanged();
	}
}
