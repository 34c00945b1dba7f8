package com.galravia.sip2.util;

import android.os.HandlerThread;

/**
 * Background thread with its own looper, started when created.
 */
public class LooperProvider extends HandlerThread {

	public LooperProvider() {
		super("LooperProvider");
		// Started here, so the looper can be used right after construction.
		start();
	}
}
