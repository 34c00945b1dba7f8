package com.galravia.sip2.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.contacts.Contact;
import com.jalvatra.messages.TextMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Messages of one conversation: outgoing rows (pending flag set) and incoming
 * rows showing the peer's name and photo.
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * SimpleDateFormat is not thread-safe. These are used only from getView, in the default
	 * locale.
	 */
	private final DateFormat dayFormat = new SimpleDateFormat("MM-dd");
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private final AvatarReadyCallback avatarCallback;

	private Vector messages = new Vector();
	private Contact contact;

	public MessageAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// new Handler binds to the creating thread's looper, so the adapter must be made on the UI
		// thread for redraws to run there.
		this.avatarCallback = new AvatarReadyCallback(this, new Handler());
	}

	public void setMessages(Vector messages) {
		// Keeps its own copy, so later changes to the caller's vector do not show until set again.
		// Null gives an empty list.
		this.messages = messages != null ? new Vector(messages) : new Vector();
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * Replaces the message with the same id, or appends a message of the shown
	 * conversation.
	 */
	public void addMessage(TextMessage message) {
		for (int i = 0; i < this.messages.size(); i++) {
			TextMessage shown = (TextMessage) this.messages.get(i);
			if (shown.getId() == message.getId()) {
				this.messages.set(i, message);
				return;
			}
		}
		// An empty list never takes a new message, having no address to compare. Messages of
		// another address are dropped.
		if (this.messages.size() > 0) {
			String address = ((TextMessage) this.messages.get(0)).getAddress();
			if (address != null && address.equals(message.getAddress())) {
				this.messages.add(message);
			}
		}
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((TextMessage) this.messages.get(position)).getId();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 = outgoing, 1 = incoming
		return ((TextMessage) this.messages.get(position)).getPendingFlag() == 1 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextMessage message = (TextMessage) this.messages.get(position);
		boolean outgoing = getItemViewType(position) == 0;
		MessageRowHolder holder;

		// Recycled views have the same view type, so the stored holder matches the layout.
		if (convertView == null) {
			convertView = this.inflater.inflate(outgoing ? R.layout.sh_outgoing_message : R.layout.sh_incomming_message, null);
			holder = new MessageRowHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.sh_contact_avatar);
			holder.address = (TextView) convertView.findViewById(R.id.sh_message_address);
			holder.text = (TextView) convertView.findViewById(R.id.sh_message_text);
			holder.date = (TextView) convertView.findViewById(R.id.sh_message_date);
			convertView.setTag(holder);
		} else {
			holder = (MessageRowHolder) convertView.getTag();
		}

		holder.text.setText(message.getBody());
		if (outgoing) {
			holder.address.setText(R.string.messages_me);
			holder.avatar.setImageResource(R.drawable.calling_unknown_image);
			// Only outgoing rows show a status after the date.
			holder.date.setText(formatDate(message.getDate()) + formatStatus(message));
		} else {
			holder.address.setText(VippieApplication.resolveName(this.contact, message.getAddress()));
			// Without a photo the placeholder shows; avatarCallback redraws the list when a bitmap
			// loads.
			Bitmap photo = VippieApplication.getContactsDb().renderAvatar(this.contact, this.avatarCallback);
			if (photo != null) {
				holder.avatar.setImageBitmap(photo);
			} else {
				holder.avatar.setImageResource(R.drawable.calling_unknown_image);
			}
			holder.date.setText(formatDate(message.getDate()));
		}

		return convertView;
	}

	@SuppressWarnings("deprecation")
	private String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		Date now = Calendar.getInstance().getTime();
		// A date on the same local day as now shows the today label and HH:mm. Other days show
		// MM-dd HH:mm, with no year.
		if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate()) {
			return this.context.getString(R.string.date_today) + " " + this.timeFormat.format(date);
		}
		return this.dayFormat.format(date) + " " + this.timeFormat.format(date);
	}

	private String formatStatus(TextMessage message) {
		int resId = 0;
		// a failed message that was resent keeps its failed flag: the engine's later "sent" shows
		if (message.hasFlag(TextMessage.FLAG_MESSAGE_DELIVERED)) {
			resId = R.string.messages_status_delivered;
		} else if (message.hasFlag(TextMessage.FLAG_SENT)) {
			resId = R.string.messages_status_sent;
		} else if (message.hasFlag(32)) {
			resId = R.string.messages_status_failed;
		}
		// With no known flag the date has no status appended.
		return resId != 0 ? " " + this.context.getString(resId) : "";
	}
}
