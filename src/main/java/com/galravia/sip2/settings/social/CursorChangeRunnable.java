/*
 * Runs on the UI thread to replace the activity adapter's cursor; CursorAdapter.changeCursor also
 * closes the previous cursor.
 */
package com.galravia.sip2.settings.social;

import android.database.Cursor;

class CursorChangeRunnable implements Runnable
{
	final CursorChangeListener parent;
	final Cursor cursor;

	CursorChangeRunnable(CursorChangeListener parent, Cursor cursor)
	{
		this.parent = parent;
		this.cursor = cursor;
	}

	@Override
	public void run()
	{
		this.parent.activity.adapter.changeCursor(this.cursor);
	}
}
