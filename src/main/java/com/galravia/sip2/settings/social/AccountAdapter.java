package com.galravia.sip2.settings.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.service.contact.ContactsManagerApi;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;

/**
 * This class represents list adapter that displays account row with avatar,
 * name, presence and connection state.
 * 
 */
class AccountAdapter extends ArrayAdapter<AccountListItem>
{
	private final LayoutInflater inflater;
	private final int layoutRes;
	final PresenceTextCallback presenceCallback;

	AccountAdapter(Context context, ContactsManagerApi accountService, int layoutRes)
	{
		super(context, layoutRes);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutRes = layoutRes;
		this.presenceCallback = new PresenceUpdateCallback(accountService);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = createAccountView(parent);
		}
		// The tag was set to a ContactViewHolder by createAccountView, so recycled views must come
		// from this adapter's layout.
		bindAccountRow((ContactViewHolder) view.getTag(), getItem(position));
		return view;
	}

	private View createAccountView(ViewGroup parent)
	{
		View view = inflater.inflate(layoutRes, parent, false);
		ContactViewHolder holder = new ContactViewHolder();
		holder.setAvatar((ImageView) view.findViewById(R.id.sh_contact_avatar));
		holder.setName((TextView) view.findViewById(R.id.sh_contact_name));
		holder.setPresenceIcon((ImageView) view
				.findViewById(R.id.sh_contact_presence_icon));
		holder.setPresenceText((TextView) view
				.findViewById(R.id.sh_contact_presence_text));
		holder.setUnreadCount((TextView) view
				.findViewById(R.id.sh_unread_messages));
		view.setTag(holder);
		return view;
	}

	private void bindAccountRow(ContactViewHolder holder, AccountListItem item)
	{
		XmppAccount account = item.getAccount();

		// A missing display name falls back to the JID.
		holder.name.setText(account.getName() != null ? account.getName() : account.getJid());

		byte[] avatar = account.getAvatar();
		// A null or zero-length avatar shows the placeholder image.
		if (avatar != null && avatar.length > 0)
		{
			holder.avatar.setImageBitmap(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
		}
		else
		{
			holder.avatar.setImageResource(R.drawable.calling_unknown_image);
		}

		holder.presenceIcon.setImageResource(XmppPresence.getPresenceIcon(account.getPresence()));
		// New listeners are created on every bind, so a recycled row acts on the account it
		// currently shows, not the one it showed before.
		holder.presenceIcon.setOnClickListener(new PresenceIconClickListener(this, account));

		holder.presenceText.setText(account.getPresenceText());
		holder.presenceText.setOnClickListener(new PresenceTextOpenListener(this, account));

		// The unread-count view shows the account's connection state.
		holder.unreadCount.setText(ContactListAdapter.connectionStateText(getContext(), item.getState()));
	}

	/**
	 * Shows the list of presences the account can take.
	 */
	final void showPresenceChooser(XmppAccount account)
	{
		Resources res = getContext().getResources();
		// The labels are shown by index, and PresenceChoiceListener maps that index into
		// presenceValuesFor. Each label array must match its value array in order and length,
		// Facebook arrays included.
		int labelsRes = account.getAccountType() == AccountType.FACEBOOK ? R.array.xmpp_presence_labels_fb
				: R.array.xmpp_presence_labels;

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setItems(res.getStringArray(labelsRes), new PresenceChoiceListener(this, res, account));
		builder.create().show();
	}

	/**
	 * Shows the dialog for editing the presence text of the account.
	 */
	final void showPresenceTextDialog(XmppAccount account)
	{
		new PresenceTextDialog(getContext(), account, presenceCallback).show();
	}

	String[] presenceValuesFor(Resources res, AccountType type)
	{
		return res.getStringArray(type == AccountType.FACEBOOK ? R.array.xmpp_presence_values_fb
				: R.array.xmpp_presence_values);
	}
}
