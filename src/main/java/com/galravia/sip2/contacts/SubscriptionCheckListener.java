/*
 * Passes a row checkbox's state to the adapter's selection for the URI currently bound to that
 * row.
 */
package com.galravia.sip2.contacts;

import android.widget.CompoundButton;

import com.jalvatra.sip.SipUri;

class SubscriptionCheckListener implements CompoundButton.OnCheckedChangeListener {
	private SipUri uri;
	
	final SubscriptionsAdapter adapter;
	
	SubscriptionCheckListener(SubscriptionsAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * A null uri means the row is being rebound, so setChecked calls made from code are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (uri != null) {
			adapter.setSelected(uri, isChecked);
		}
	}
	
	public void setUri(SipUri uri) {
		this.uri = uri;
	}
}
