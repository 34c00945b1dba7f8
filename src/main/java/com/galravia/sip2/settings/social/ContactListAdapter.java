/*
 * Binds a cursor of hub contacts to two kinds of list rows: contact rows, and separator rows for
 * entries whose type is LABEL. The row kind comes from getItemViewType, which moves the shared
 * cursor and reads the contact at that position, so newView and bindView both derive it again.
 * Each inflated view carries a holder in its tag so binding reaches child views without searching.
 * Separator rows show a title and a connection state text obtained through ContactListManager.
 */
package com.galravia.sip2.settings.social;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.service.contact.ContactListManager;
import com.galravia.sip2.service.contact.HubContactType;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.db.HubContactDao;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.core.ConnectionState;

/**
 * This class represents list adapter that displays contact row with avatar,
 * name, last message etc.
 * 
 */
public class ContactListAdapter extends CursorAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private ContactListManager contactActions;

	public ContactListAdapter(Context context, Cursor c,
			ContactListManager contactActions)
	{
		super(context, c);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contactActions = contactActions;
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// CursorAdapter has already positioned the cursor; getItemViewType moves it to that same
		// position, so the row seen later is unchanged.
		int type = getItemViewType(cursor.getPosition());
		View view = null;
		switch (type)
		{
			case 0:
				view = createContactView();
				break;
			case 1:
				view = createSeparatorView();
				break;
			default:
				// getItemViewType returns only 0 or 1, so this branch is reached only if that
				// method changes.
				throw new IllegalStateException("Unsupported type");

		}
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// The contact is read before getItemViewType moves the cursor; both refer to the same
		// position, so they agree.
		MessageThread contact = HubContactDao.readContact(cursor);
		int type = getItemViewType(cursor.getPosition());
		switch (type)
		{
			case 0:
				// Views are recycled per view type, so a type 0 view came from createContactView
				// and its tag is a HubContactRowHolder.
				bindContactRow((HubContactRowHolder) view.getTag(), contact);
				break;
			case 1:
				bindSeparatorRow(view, contact);
				break;
			default:
				throw new IllegalStateException("Unsupported type");

		}
	}

	private void bindContactRow(HubContactRowHolder holder, MessageThread contact)
	{
		// Shows the contact's name when set, otherwise its display name.
		String text = contact.getName() != null ? contact.getName() : contact
				.getDisplayName();
		holder.getName().setText(text);
		holder.getLastMessage().setText(contact.getLastMessage());
		holder.getPresenceIcon()
				.setImageResource(presenceToIcon(contact.getUnreadCount()));
		if (contact.getAvatar() != null)
		{
			Bitmap avatar = decodeAvatar(contact.getAvatar());
			holder.getAvatar().setImageBitmap(avatar);
		}
		else
		{
			holder.getAvatar().setImageResource(R.drawable.calling_unknown_image);
		}
		// The badge uses the message count; INVISIBLE, unlike GONE, keeps its space so the row
		// layout does not shift.
		if (contact.getMessageCount() > 0)
		{
			holder.getUnreadCount().setVisibility(View.VISIBLE);
			holder.getUnreadCount().setText(String.valueOf(contact.getMessageCount()));
		}
		else
		{
			holder.getUnreadCount().setVisibility(View.INVISIBLE);
		}
	}

	private Bitmap decodeAvatar(byte[] imageBytes)
	{
		// BitmapFactory returns null for bytes it cannot decode, which leaves the avatar view
		// empty rather than showing the fallback image.
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	}

	private void bindSeparatorRow(View view, MessageThread contact)
	{
		TextPairHolder holder = (TextPairHolder) view.getTag();
		TextView title = holder.getTitle();
		// A separator whose jid equals the PREDEFINED account type's name gets an empty title; any
		// other separator shows its jid.
		if (contact.getJid().equals(AccountType.PREDEFINED.name()))
		{
			title.setText("");
		}
		else
		{
			title.setText(contact.getJid());
		}
		TextView subTitle = holder.getSubtitle();
		// The row's timestamp value is passed to ContactListManager.getContact, and the returned
		// state picks the subtitle text.
		String textStatus = connectionStateText(context, contactActions.getContact(contact
				.getTimestamp()));
		subTitle.setText(textStatus);
	}

	private View createContactView()
	{
		// Inflated without a parent; the holder is built once here so bindView only sets values.
		View view = inflater.inflate(R.layout.sh_hub_contact, null);
		HubContactRowHolder holder = new HubContactRowHolder();
		holder.setAvatar((ImageView) view.findViewById(R.id.sh_contact_avatar));
		holder.setName((TextView) view
				.findViewById(R.id.sh_contact_name));
		holder.setLastMessage((TextView) view
				.findViewById(R.id.sh_contact_presence_text));
		holder.setPresenceIcon((ImageView) view
				.findViewById(R.id.sh_contact_presence_icon));
		holder.setUnreadCount((TextView) view
				.findViewById(R.id.sh_unread_messages));
		view.setTag(holder);
		return view;
	}

	private View createSeparatorView()
	{
		View view = inflater
				.inflate(R.layout.sh_account_separator, null, false);

		TextView title = (TextView) view.findViewById(R.id.main_text);
		TextView subTitle = (TextView) view.findViewById(R.id.additional_text);

		TextPairHolder holder = new TextPairHolder();
		holder.setTitle(title);
		holder.setSubtitle(subTitle);
		view.setTag(holder);
		return view;
	}

	@Override
	public final int getItemViewType(int position)
	{
		// Moves the adapter's cursor as a side effect, so a caller must read its own row before
		// calling this or pass the cursor's current position.
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		MessageThread contact = HubContactDao.readContact(cursor);
		HubContactType type = contact.getType();
		int variant = 0;
		// Only LABEL entries become separators (1); any other type, including null, is a contact
		// row (0).
		if (type == HubContactType.LABEL)
		{
			variant = 1;
		}
		return variant;
	}

	@Override
	public final int getViewTypeCount()
	{
		// Must match the two values getItemViewType returns so the list keeps a separate recycle
		// pool for each row kind.
		return 2;
	}

	private int presenceToIcon(int presence)
	{
		return XmppPresence.getPresenceIcon(presence);
	}

	/**
	 * Maps a connection state to its display string; any state not listed keeps the disconnected
	 * text, and a null state throws NullPointerException at the switch.
	 */
	static String connectionStateText(Context context, ConnectionState state)
	{
		Resources res = context.getResources();
		int stringId = R.string.xmpp_disconnected;
		switch (state)
		{
			case CONNECTED:
				stringId = R.string.xmpp_connected;
				break;
			case CONNECTION_ERROR:
				stringId = R.string.xmpp_connection_error;
				break;
			case CONNECTING:
				stringId = R.string.xmpp_connecting;
				break;

		}
		return res.getString(stringId);
	}

}
