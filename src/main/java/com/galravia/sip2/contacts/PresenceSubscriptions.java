/*
 * Tab screen with three tabs, pending, allowed and denied, each hosting PresenceSubscriptionsList.
 * The tabs get a "type" extra of 1, 2 or 3, and tags of the same names. Each tab uses its own
 * fresh intent, so the extras do not mix. The screen opens on the pending tab, index 0.
 */
package com.galravia.sip2.contacts;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.galravia.sip2.R;

public class PresenceSubscriptions extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.presence_subscriptions);
		setTitle(R.string.presence_subscriptions);

		Resources res = getResources();
		TabHost tabHost = getTabHost();
		Intent intent;

		// pending tab
		intent = new Intent().setClass(this, PresenceSubscriptionsList.class);
		intent.putExtra("type", 1);
		String pending = res.getString(R.string.presence_subscriptions_pending);
		tabHost.addTab(tabHost.newTabSpec("pending").setIndicator(pending,
				res.getDrawable(R.drawable.ic_contact_pending)).setContent(intent));

		// allowed tab
		intent = new Intent().setClass(this, PresenceSubscriptionsList.class);
		intent.putExtra("type", 2);
		String allowed = res.getString(R.string.presence_subscriptions_allowed);
		tabHost.addTab(tabHost.newTabSpec("allowed").setIndicator(allowed,
				res.getDrawable(R.drawable.ic_contact_allowed)).setContent(intent));

		// denied tab
		intent = new Intent().setClass(this, PresenceSubscriptionsList.class);
		intent.putExtra("type", 3);
		String denied = res.getString(R.string.presence_subscriptions_denied);
		tabHost.addTab(tabHost.newTabSpec("denied").setIndicator(denied,
				res.getDrawable(R.drawable.ic_contact_denied)).setContent(intent));

		tabHost.setCurrentTab(0);
	}
}
