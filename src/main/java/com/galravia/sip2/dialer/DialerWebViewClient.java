/*
 * Web view client for the advertisement view. It shows the view when a page finishes with no error
 * reported, and opens every link through an external ACTION_VIEW activity.
 */
package com.galravia.sip2.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialerWebViewClient extends WebViewClient {

	final DialerActivity activity;
	
	/**
	 * This starts true and is never reset, so after one load error, later finished pages no longer
	 * make the view visible.
	 */
	private boolean pageOk = true;
	
	DialerWebViewClient(DialerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if (pageOk) {
			activity.advertisementView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		pageOk = false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true stops the web view from loading the link itself.
		Intent iWeb = new Intent(Intent.ACTION_VIEW);
		iWeb.setData(Uri.parse(url));
		activity.startActivity(iWeb);
		return true;
	}
}
