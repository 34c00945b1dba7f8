package com.galravia.sip2.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.BitmapCallback;
import com.jalvatra.contacts.Contact;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageThread;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Rows of the thread list: peer name (bold while unread), last message, its
 * date and the peer's photo.
 */
class ThreadListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final MessageThreadsList list;
	/**
	 * Messages from today show HH:mm, e.g. 14:05; messages from any other day show yyyy-MM-dd.
	 */
	private final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	BitmapCallback imageReadyCallback;

	ThreadListAdapter(Context context, MessageThreadsList list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.getThreadCount();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when a group is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageThread thread = this.list.get(position);
		ThreadRowHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.sh_hub_contact, null);
			holder = new ThreadRowHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.sh_contact_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.sh_contact_name);
			holder.lastMessage = (TextView) convertView.findViewById(R.id.sh_contact_presence_text);
			holder.date = (TextView) convertView.findViewById(R.id.sh_unread_messages);
			convertView.setTag(holder);
		} else {
			holder = (ThreadRowHolder) convertView.getTag();
		}

		// Every field is set on each call because rows are recycled; a field left unset would keep
		// the previous thread's value.
		Contact contact = (Contact) thread.getUserData();
		holder.name.setText(VippieApplication.resolveName(contact, thread.getTitle()));
		// The typeface is set back to normal for read threads, which a recycled bold row needs.
		holder.name.setTypeface(null, thread.hasUnread() ? Typeface.BOLD : Typeface.NORMAL);

		TextMessage last = thread.getLastMessage();
		// With no last message, the text and date are emptied rather than left over from a
		// recycled row.
		holder.lastMessage.setText(last != null ? last.getBody() : "");
		holder.date.setText(last != null ? formatDate(last.getDate()) : "");

		// The callback from setImageReadyCallback goes with each request and is null until set; a
		// null photo shows the placeholder image.
		Bitmap photo = VippieApplication.getContactsDb().renderAvatar(contact, this.imageReadyCallback);
		if (photo != null) {
			holder.avatar.setImageBitmap(photo);
		} else {
			holder.avatar.setImageResource(R.drawable.calling_unknown_image);
		}

		return convertView;
	}

	@SuppressWarnings("deprecation")
	private String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		Date now = Calendar.getInstance().getTime();
		// All three fields must match for today, so the same day of last month still shows the
		// full date.
		if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate()) {
			return this.timeFormat.format(date);
		}
		return this.dayFormat.format(date);
	}
}
