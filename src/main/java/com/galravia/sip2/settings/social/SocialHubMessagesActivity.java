/*
 * Shows one contact's message thread: the contact arrives as the EXTRA_CONTACT extra, a
 * ConversationController with a MessagesListener as its view opens the thread on every resume, and
 * the adapter's cursor is dropped on pause. onCreate must set up the views and controller before
 * it passes the starting intent to onNewIntent, which replaces the contact and refreshes the title
 * only when the contact differs. A context menu on each message offers copying its body to the
 * clipboard or deleting it.
 */
package com.galravia.sip2.settings.social;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galravia.sip2.R;
import com.galravia.sip2.contacts.TitleViewHolder;
import com.galravia.sip2.messages.RequiredFieldsValidator;
import com.galravia.sip2.service.contact.ConversationController;
import com.galravia.sip2.service.contact.ConversationView;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.ThreadMessageRecord;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.util.RegistrationNotifier;
import com.galravia.sip2.widget.Button;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

/**
 * Shows the messages exchanged with a social hub contact.
 */
public class SocialHubMessagesActivity extends ListActivity 
{
	/**
	 * Built with this activity during field initialisation and handed to the controller in
	 * onCreate.
	 */
	private ConversationView serviceListener = new MessagesListener(
			this);
	MessageThread contact;
	TitleViewHolder titlePanel;
	private Button sendButton;
	private RequiredFieldsValidator composer;
	private TextView messageView;
	MessagesAdapter adapter;
	EditText messageInput;
	ConversationController messageService;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and the custom title layout can be
		// set only after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sh_messages);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_activity_title);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		messageService = new ConversationController();
		messageService.setView(serviceListener);
		registerForContextMenu(getListView());
		// The launching intent goes through the same path as later ones; this.contact starts null,
		// so the first contact differs and the title is filled. A missing extra leaves contact
		// null and the equals call throws.
		onNewIntent(getIntent());

	}

	private void initViews()
	{
		messageView = (TextView) findViewById(R.id.messages_message);
		sendButton = (Button) findViewById(R.id.btn_message_send);
		sendButton.setOnClickListener(new SendMessageClickListener(this));
		messageInput = (EditText) findViewById(R.id.edt_message_content);
		composer = new RequiredFieldsValidator(sendButton);
		composer.watch(messageInput);
		adapter = new MessagesAdapter(this);
		setListAdapter(adapter);
		titlePanel = new TitleViewHolder(findViewById(R.id.activity_title_panel));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Messages are loaded again on every resume because onPause drops the adapter's cursor.
		showStatus(R.string.msg_loading);
		loadMessages();
		RegistrationNotifier.cancelNotifications(getApplicationContext());
	}

	

	private void loadMessages()
	{
		messageService.openThread(contact);
	}

	@Override
	protected void onPause()
	{
		if (adapter != null)
		{
			// changeCursor(null) closes the current cursor and empties the list until the next
			// load.
			adapter.changeCursor(null);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (messageService != null)
		{
			// The field is nulled after shutdown so a later check sees no controller.
			messageService.shutdown();
			messageService = null;
		}
		super.onDestroy();
	}

	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		MessageThread contact = (MessageThread) intent
				.getSerializableExtra("EXTRA_CONTACT");
		// Delivering the same contact again only logs; a different one replaces this.contact and
		// refreshes the title panel.
		if (!contact.equals(this.contact))
		{
			Logger.info("MessagesActivity: Loading messages for addres: "
					+ contact.getDisplayName());
			this.contact = contact;
			updateContact();
		}
		Logger.debug(String.format("MessagesActivity address: %s ",contact.getDisplayName()));
	}

	private void updateContact()
	{
		
		if (contact.getName() != null)
		{
			titlePanel.setTitle(contact.getName());
		}
		else
		{
			titlePanel.setTitle(contact.getDisplayName());
		}
		// The icon comes from the contact's unread count passed to the presence icon lookup, the
		// same mapping the contact list rows use.
		int icon = XmppPresence.getPresenceIcon(contact.getUnreadCount());
		titlePanel.setIcon(icon);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo)
	{
		// Menu items are added only for adapter rows; menu info of another type is logged and the
		// menu is left empty.
		try
		{
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		}
		catch (ClassCastException e)
		{
			Logger.error(e);
			return;
		}
		menu.setHeaderTitle(contact.getName());
		// item id 2: copy text, item id 1: delete
		menu.add(Menu.NONE, 2, Menu.NONE,
				R.string.menu_copy_to_clipboard);
		menu.add(Menu.NONE, 1, Menu.NONE,
				R.string.menu_delete);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Items without menu info, such as options menu items, go to the default handling.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		if (info == null)
		{
			return super.onMenuItemSelected(featureId, item);
		}
		else
		{
			// The adapter item at the long-pressed position is its cursor moved to that row, which
			// is read into a record holding the message.
			Cursor cursor = (Cursor) adapter.getItem(info.position);
			ThreadMessageRecord record = ThreadMessageRecord
					.fromCursor(cursor);
			switch (item.getItemId())
			{
				case 1:
					messageService.deleteMessage(record
							.getMessage());
					return true;
				case 2:
					copyToClipboard(record.getMessage());
					return true;
				default:
					return super.onMenuItemSelected(featureId, item);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(TextMessage message)
	{
		// Uses the deprecated text-only clipboard API, hence the suppression.
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboardManager.setText(message.getBody());
	}

	protected void showStatus(int resource)
	{
		// Zero hides the status view; any other value is shown as a string resource.
		if (resource == 0)
		{
			messageView.setVisibility(View.GONE);
		}
		else
		{
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(resource);
		}
	}

	final void clearInput()
	{
		// Hides the soft keyboard attached to the input's window, then empties the input.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				messageInput.getWindowToken(), 0);
		messageInput.setText("");
	}

	final void showRegistrationError()
	{
		Toast.makeText(this, R.string.xmpp_not_registered_error,
				Toast.LENGTH_LONG).show();
	}

	
}
