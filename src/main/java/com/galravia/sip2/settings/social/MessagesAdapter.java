/*
 * Shows a conversation from a cursor in one list using three row layouts. getItemViewType reads
 * the record at a position and picks outgoing (0), incoming (1) or timestamp separator (2).
 * newView inflates the layout for that type and stores a holder of its child views as the row tag.
 * bindView reads the holder back and fills it from the same record, so both steps must agree on
 * the type. Incoming rows show the thread's avatar and name, and outgoing rows show a placeholder
 * image and the "me" label.
 */
package com.galravia.sip2.settings.social;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.ThreadMessageRecord;
import com.jalvatra.messages.TextMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter for messages list. Handles three row types. One for outgoing
 * messages, another one for incoming messages and one more for timestamp
 * separators.
 * 
 * 
 */
public class MessagesAdapter extends CursorAdapter
{

	/**
	 * Localized prefix put before the time of messages dated today, read once in the constructor.
	 */
	private final String todayLabel;

	/**
	 * Localized sender label shown on every outgoing row instead of a contact name.
	 */
	private final String meLabel;

	private final DateFormat dayFormat = new SimpleDateFormat("MM-dd");

	/**
	 * 24-hour pattern used for every message time, e.g. a message at 2:05 PM shows as 14:05.
	 */
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private final LayoutInflater inflater;

	public MessagesAdapter(final Context context)
	{
		// Starts without a cursor; rows appear only after a cursor is supplied through
		// changeCursor.
		super(context, null);
		inflater = LayoutInflater.from(context);
		todayLabel = context.getString(R.string.date_today);
		meLabel = context.getString(R.string.messages_me);
	}

	@Override
	public final int getViewTypeCount()
	{
		// Must equal the number of distinct values getItemViewType returns (0, 1 and 2), or list
		// recycling can pass a row of the wrong layout to bindView.
		return 3;
	}

	@Override
	public final int getItemViewType(final int position)
	{
		Cursor cursor = getCursor();
		// Repositions the shared cursor; newView and bindView pass the cursor's own position, so
		// their cursor stays where it was.
		cursor.moveToPosition(position);
		ThreadMessageRecord record = ThreadMessageRecord.fromCursor(cursor);
		// A time separator takes precedence over message status: any record that has one becomes
		// type 2.
		if (null != record.getTimeSeparator())
			return 2;
		// A status of 0 marks an incoming message (type 1); any other status counts as outgoing
		// (type 0).
		return record.getMessageStatus() == 0 ? 1 : 0;
	}

	@Override
	public View newView(final Context context, final Cursor cursor,
			final ViewGroup parent)
	{
		int position = cursor.getPosition();
		int type = getItemViewType(position);

		View convertView = null;
		// getItemViewType yields only 0 to 2, so the default branch and its null view are not
		// reached.
		switch (type)
		{
		case 0:
			convertView = inflateOutgoing();
			break;
		case 1:
			convertView = inflateIncoming();
			break;
		case 2:
			convertView = inflateTimestamp();
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Inflates view for rows representing incoming messages.
	 * 
	 * @return initialized view for this row
	 */
	private View inflateIncoming()
	{
		// Inflated with no parent, so the layout root's own layout parameters are not applied
		// here.
		View convertView = inflater.inflate(R.layout.sh_incomming_message,
				null, false);
		MessageViewHolder holder = new MessageViewHolder();
		createHolder(convertView, holder);
		return convertView;
	}

	/**
	 * Looks up the four child views once and stores them in the row's tag, so binding never
	 * searches the row again. Both message layouts must contain all four ids, or bindHeader fails
	 * on a null view.
	 */
	private void createHolder(View convertView, MessageViewHolder holder)
	{
		ImageView avatarView = (ImageView) convertView
				.findViewById(R.id.sh_contact_avatar);
		TextView addressView = (TextView) convertView
				.findViewById(R.id.sh_message_address);
		TextView textView = (TextView) convertView
				.findViewById(R.id.sh_message_text);
		TextView dateView = (TextView) convertView
				.findViewById(R.id.sh_message_date);

		holder.setAvatar(avatarView);
		holder.setAddress(addressView);
		holder.setText(textView);
		holder.setDate(dateView);
		convertView.setTag(holder);
	}

	/**
	 * Inflates view for rows representing sent messages.
	 * 
	 * @return initialized view for this row
	 */
	private View inflateOutgoing()
	{
		View convertView = inflater.inflate(R.layout.sh_outgoing_message, null,
				false);
		MessageViewHolder holder = new MessageViewHolder();
		createHolder(convertView, holder);
		return convertView;
	}

	/**
	 * Inflates timestamp view.
	 * 
	 * @return initialized view for this row
	 */
	private View inflateTimestamp()
	{
		TextView convertView = (TextView) inflater.inflate(R.layout.sh_timestamp, null,
				false);
		// The layout root is a TextView, which setTimestampText relies on. Its holder stays empty
		// because only the text is set.
		convertView.setTag(new MessageViewHolder());
		return convertView;
	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor cursor)
	{
		// The view type picks the bind step, and it matches the layout chosen in newView for the
		// same record.
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		ThreadMessageRecord record = ThreadMessageRecord.fromCursor(cursor);
		int type = getItemViewType(cursor.getPosition());
		switch (type)
		{
		case 0:
			bindOutgoingMessage(holder, record);
			break;
		case 1:
			bindIncomingMessage(holder, record);
			break;
		case 2:
			setTimestampText(view, record.getTimeSeparator());
			break;
		}
	}

	private void bindIncomingMessage(final MessageViewHolder holder,
			final ThreadMessageRecord record)
	{
		// Incoming rows take avatar bytes and the name from the message's thread.
		bindHeader(holder, record);
		setAvatarBytes(holder, record.getThread().getAvatar());
		setAddress(holder, record.getThread());
	}

	private void bindOutgoingMessage(final MessageViewHolder holder,
			final ThreadMessageRecord record)
	{
		bindHeader(holder, record);
		// Outgoing rows never show the thread's avatar; they always use the placeholder image and
		// the "me" label.
		setUnknownAvatar(holder);
		setMeAddress(holder);
	}

	private void bindHeader(final MessageViewHolder holder,
			final ThreadMessageRecord record)
	{
		holder.text.setText(record.getMessage().getBody());
		holder.date.setText(formatDate(record.getMessage()));
	}

	private void setAvatarBytes(final MessageViewHolder holder,
			final byte[] bytes)
	{
		// Threads without avatar bytes fall back to the placeholder image.
		if (null != bytes)
		{
			holder.avatar.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length));
		} else
		{
			holder.avatar.setImageResource(R.drawable.calling_unknown_image);
		}
	}

	private void setUnknownAvatar(final MessageViewHolder holder)
	{
		holder.avatar.setImageResource(R.drawable.calling_unknown_image);
	}



	private void setAddress(final MessageViewHolder holder,
			final MessageThread thread)
	{
		String name = thread.getName();
		// Falls back to the thread's display name when it has no name.
		if (null == name)
		{
			name = thread.getDisplayName();
		}
		holder.address.setText(name);
	}


	private void setMeAddress(final MessageViewHolder holder)
	{
		holder.address.setText(meLabel);
	}

	private String formatDate(final TextMessage msg)
	{
		DateFormat formatter;
		String labelPrefix;
		Date date = msg.getDate();
		Date now = Calendar.getInstance().getTime();
		// Compares year, month and day of month with the current date. For example, a message sent
		// today at 09:30 yields the today label plus " 09:30", and one from yesterday at 09:30
		// yields just "09:30".
		if (date.getYear() == now.getYear()
				&& date.getMonth() == now.getMonth()
				&& date.getDate() == now.getDate())
		{
			formatter = timeFormat;
			labelPrefix = todayLabel + " ";
		} else
		{
			formatter = timeFormat;
			labelPrefix = "";
		}
		return labelPrefix + formatter.format(date);
	}

	/**
	 * Sets timestamp text
	 * 
	 * @param view
	 * @param text
	 */
	private void setTimestampText(final View view, final String text)
	{
		// Timestamp rows are plain TextViews, so the row view itself takes the separator text.
		TextView textView = (TextView) view;
		textView.setText(text);
	}

}
