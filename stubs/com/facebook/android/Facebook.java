// Stand-in for the old Facebook Android SDK sign-in (com.facebook.android.Facebook).
// Facebook sign-in is not available here: no session is ever valid, and authorize() says so in its
// dialog and reports an error.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** No Facebook session can be had here. */
	public boolean isSessionValid() {
		// Always false here, unlike the SDK, which checks the access token and its expiry time.
		return false;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		String text = "Facebook sign-in is not available";
		new AlertDialog.Builder(activity).setTitle("Facebook").setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
		listener.onError(new DialogError(text));
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
