/*
 * Loaded and changed contact cursors take the same path: each is posted with runOnUiThread inside
 * a CursorChangeRunnable, which swaps it into the activity's adapter.
 */
package com.galravia.sip2.settings.social;

import android.database.Cursor;

import com.galravia.sip2.service.contact.CursorCallback;

class CursorChangeListener implements CursorCallback
{
	final SocialHubActivity activity;

	CursorChangeListener(SocialHubActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoaded(Cursor cur)
	{
		refreshCursor(cur);
	}

	@Override
	public void onChanged(Cursor cur)
	{
		refreshCursor(cur);
	}

	private void refreshCursor(Cursor cc)
	{
		activity.runOnUiThread(new CursorChangeRunnable(this, cc));
	}
}
