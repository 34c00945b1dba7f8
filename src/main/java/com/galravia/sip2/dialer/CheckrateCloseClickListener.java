/*
 * Click listener that finishes CheckrateActivity.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class CheckrateCloseClickListener implements View.OnClickListener {
	
	final CheckrateActivity activity;
	
	CheckrateCloseClickListener(final CheckrateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
