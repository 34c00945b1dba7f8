/*
 * Swaps a freshly loaded message cursor into the conversation list on the UI thread. It also shows
 * the "empty list" status when the cursor is null or has no rows.
 */
package com.galravia.sip2.settings.social;

import android.database.Cursor;

import com.galravia.sip2.R;

class ChangeCursorRunnable implements Runnable
{
	final MessagesListener parent;
	final Cursor cursor;

	ChangeCursorRunnable(MessagesListener parent, Cursor cursor)
	{
		this.parent = parent;
		this.cursor = cursor;
	}

	@Override
	public void run()
	{
		// The status is set before the swap. CursorAdapter.changeCursor closes the cursor it
		// replaces.
		updateEmptyState(cursor);
		parent.activity.adapter.changeCursor(cursor);
	}

	private void updateEmptyState(final Cursor cursor)
	{
		if (cursor == null || cursor.getCount() == 0)
		{
			parent.activity.showStatus(R.string.messages_empty_list);
		} else
		{
			// Passes 0 instead of a string resource once there are rows to show.
			parent.activity.showStatus(0);
		}
	}
}
