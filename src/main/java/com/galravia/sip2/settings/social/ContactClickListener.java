/*
 * Opens the message screen for a tapped contact row: the list's CursorAdapter yields the cursor
 * for the tapped position, HubContactDao reads it into a MessageThread, and that contact is passed
 * to SocialHubMessagesActivity as the EXTRA_CONTACT extra.
 */
package com.galravia.sip2.settings.social;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.db.HubContactDao;

class ContactClickListener implements AdapterView.OnItemClickListener
{
	final SocialHubActivity activity;

	ContactClickListener(SocialHubActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		CursorAdapter adapter = (CursorAdapter) parent.getAdapter();
		Cursor cursor = (Cursor) adapter.getItem(position);
		MessageThread contact = HubContactDao.readContact(cursor);
		Intent messages = new Intent(activity, SocialHubMessagesActivity.class);
		// SocialHubMessagesActivity reads this same key back with getSerializableExtra.
		messages.putExtra("EXTRA_CONTACT", contact);
		activity.startActivity(messages);
	}

}
