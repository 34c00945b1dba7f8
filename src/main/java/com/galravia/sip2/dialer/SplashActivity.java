package com.galravia.sip2.dialer;

import android.app.Activity;
import android.os.Bundle;

import com.galravia.sip2.R;

/**
 * Splash screen shown over the dialer when the application starts; it closes
 * itself after two seconds.
 */
public class SplashActivity extends Activity {
	private SplashHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		handler = new SplashHandler(this);
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending message keeps the handler from acting on a destroyed activity when
		// the splash closes early.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
