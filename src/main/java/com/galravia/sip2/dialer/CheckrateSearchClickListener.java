/*
 * Click listener that copies the typed prefix into the activity and then asks it to refresh the
 * rate.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class CheckrateSearchClickListener implements View.OnClickListener {
	final CheckrateActivity activity;

	CheckrateSearchClickListener(final CheckrateActivity checkrateActivity) {
		this.activity = checkrateActivity;
	}
	@Override
	public void onClick(View v) {
		// The prefix is stored before refreshRate is called, so that call sees the new value.
		activity.prefix = activity.prefixEdit.getText().toString();
		activity.refreshRate();
	}
}
