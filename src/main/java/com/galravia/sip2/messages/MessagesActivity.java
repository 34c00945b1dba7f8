/*
 * Shows one conversation and sends messages in it, keyed by a bare address taken from the
 * launching intent or typed into the recipient picker. Loads go through ShowResolveCallback and
 * ConversationLoader, and requestLoad, loadIfPending and clearLoading keep at most one load
 * running while remembering any request that arrives meanwhile. Store and presence callbacks can
 * arrive on other threads, so they post to the handler for the UI work. Sending goes from onClick
 * through SendCallback to sendText, which builds a CPIM or plain-text SIP message depending on the
 * settings. Listeners are registered only between onResume and onPause.
 */
package com.galravia.sip2.messages;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.ContactPickerPanel;
import com.galravia.sip2.contacts.TitleViewHolder;
import com.galravia.sip2.messages.widget.MessageAdapter;
import com.galravia.sip2.util.RegistrationNotifier;
import com.galravia.sip2.widget.Button;
import com.jalvatra.contacts.Contact;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.sip.CpimMessageBuilder;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipRegistration;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.util.Calendar;
import java.util.Vector;

/**
 * Activity that shows the list of conversation messages.
 */
public class MessagesActivity extends ListActivity implements View.OnClickListener, MessageListener {
	MessageStore messageStore;
	private Button sendButton;
	private EditText messageInput;
	private TextView statusText;
	private ContactPickerPanel addressInput;
	private RequiredFieldsValidator inputWatcher;
	/**
	 * Set when a load is requested while one is still running, so that one more load can follow
	 * it.
	 */
	private boolean pendingReload;
	/**
	 * True from the moment requestLoad starts a load until clearLoading is called. It is read and
	 * written under the activity's lock.
	 */
	protected boolean loading;
	/**
	 * Comes from the intent's MESSAGES_TYPE extra. Type 0 is the SIP case, which gets a picker
	 * hint, a picker filter and the "sip:" prefix.
	 */
	private int messagesType;

	private final ResendCallback resender = new ResendCallback(this);
	private final SendCallback messageSender = new SendCallback(this);
	private final ShowResolveCallback loader = new ShowResolveCallback(this);

	Vector messages;
	MessageAdapter messageAdapter;
	String address;
	private String displayName;
	TitleViewHolder titlePanel;

	Contact contact;
	Handler handler = new MessagesHandler(this);
	/**
	 * Remote URI derived from address. onNewIntent resets it to null so that getRemoteUri parses
	 * the new address again.
	 */
	private Uri cachedUri;

	private SipEventListener sipListener = new MessagesSipListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// enable custom window's title
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.messages);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_activity_title);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		messageStore = VippieApplication.getMessagesStore();

		statusText = (TextView) findViewById(R.id.messages_message);

		sendButton = (Button) findViewById(R.id.btn_message_send);
		sendButton.setOnClickListener(this);

		messageInput = (EditText) findViewById(R.id.edt_message_content);
		inputWatcher = new RequiredFieldsValidator(sendButton);
		inputWatcher.watch(messageInput);

		// set adapter
		this.messageAdapter = new MessageAdapter(this);
		this.setListAdapter(messageAdapter);

		// context menu
		ListView view = getListView();
		registerForContextMenu(view);

		addressInput = new ContactPickerPanel(this);

		titlePanel = new TitleViewHolder(findViewById(R.id.activity_title_panel));

		// Runs the launch intent through the same path as later intents, so the address, title and
		// first load are set up in one place.
		onNewIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		RegistrationNotifier.clearNotification(this.getApplicationContext());
		// Added here and removed in onPause, so store and presence callbacks reach this activity
		// only while it is in the foreground.
		messageStore.addListener(this);
		VippieApplication.getSipManager().getPresenceManager().addListener(sipListener);

		updatePresence();

		// Reloads on every return to the foreground, because changes made while paused were not
		// delivered.
		if (address != null) {
			requestLoad();
		}
	}

	@Override
	protected void onPause() {
		messageStore.removeListener(this);
		VippieApplication.getSipManager().getPresenceManager().removeListener(sipListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A missing extra falls back to type 0.
		messagesType = intent.getIntExtra("MESSAGES_TYPE", 0);
		switch (messagesType) {
			case 0:
		    	addressInput.setRecipientHint(R.string.contacts_enter_sip_uri_hint);
		    	addressInput.setTypesFilter(1);
				break;
			default:
				break;
		}

		String address = intent.getStringExtra("EXTRA_ADDRESS");
		cachedUri = null;
		// With no address the activity is in new-message mode: the title changes and the recipient
		// picker is shown.
		if (address == null) {
			this.address = null;
			this.displayName = null;
			updateTitle();
		}
		else if (!address.equals(this.address)) {
			Logger.info("MessagesActivity: Loading messages for addres: " + address);
			this.address = address;
			// Reduced to the bare user part; for example, "sip:bob@host" first loses "sip:" and
			// then everything from "@", leaving "bob".
			this.address = this.address.replaceAll("sip:", "");
			if(this.address.contains("@"))
				this.address = this.address.substring(0, this.address.indexOf("@"));
			
			// The resolved name gets the same trimming, so a name returned as "sip:bob@host" is
			// shown as "bob".
			this.displayName = VippieApplication.resolveContactName(this.address);
			if(this.displayName.contains("@"))
				this.displayName = this.displayName.substring(0, this.displayName.indexOf("@"));
			this.displayName = this.displayName.replaceAll("sip:", "");
			this.updateTitle();
			loadMessages();
		}

		Logger.debug(String.format("MessagesActivity address: %s type: %d", this.address, messagesType));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Once an address is set, results go straight to the superclass. Before that, the
		// recipient picker gets the first chance, and the superclass sees the result only if the
		// picker did not handle it.
		if (hasAddress() || !addressInput.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
			// The call key is consumed and does nothing, so the system does not act on it on this
			// screen.
			case KeyEvent.KEYCODE_CALL:
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo info;
        // Only adapter-backed menu info carries a list position. Any other kind is logged and no
        // menu is built.
        try {
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Logger.error(e);
            return;
        }
        TextMessage item = (TextMessage) getListAdapter().getItem(info.position);
        menu.setHeaderTitle(displayName);
        // Call is offered only for type-0 messages. The item ids 0, 1, 4 and 2 are the ones that
        // onMenuItemSelected dispatches on.
        if (item.getMessageType() == 0) {
        	menu.add(Menu.NONE, 0, Menu.NONE, R.string.menu_call);
       	}
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_resend);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.menu_copy_to_clipboard);
    	menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_delete);
	}

	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean result = true;
		// Options-menu items carry no adapter info, so they go to the superclass unchanged.
		if (info == null)
			return super.onMenuItemSelected(featureId, item);

		TextMessage message = (TextMessage) getListAdapter().getItem(info.position);
		switch (item.getItemId()) {
			case 0: {
				Logger.info("MessagesActivity: ContextMenu: Call");
				this.callContact();
			}
			break;
			case 4: {
				Logger.info("MessagesActivity: ContextMenu: Delete");
				this.copyToClipboard(message);
			}
			break;
			case 1: {
				Logger.info("MessagesActivity: ContextMenu: Resend");
				this.resendMessage(message);
			}
			break;
			case 2: {
				Logger.info("MessagesActivity: ContextMenu: Delete");
				this.deleteMessage(message);
			}
			break;
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
    }

	private void callContact() {
		if (address != null) {
			// SipUri.parse is given the bare address kept in this.address, and the URI is recycled
			// once the action has been handed off.
			SipUri uri = SipUri.parse(address);
			VippieApplication.handleUriAction(this, uri, 1);

			uri.recycle();
		}
	}

	private void resendMessage(TextMessage message) {
		resender.resendMessage(message);
	}

	private void copyToClipboard(TextMessage message) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		String text = message.getBody();
		clipboard.setText(text);
	}

	private void deleteMessage(TextMessage message) {
		long id = message.getId();
		try {
			// Removes the message by its type and id. Store errors are logged, and the list is
			// left as it is.
			VippieApplication.getMessagesStore().deleteMessage(message.getMessageType(), id);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private boolean hasAddress() {
		return address != null;
	}

	private void loadMessages() {
		if (address != null) {
			// Passes true where requestLoad passes false, and it skips the loading and
			// pendingReload bookkeeping.
			loader.resolve(address, true);
		}
	}

	private void updateTitle() {
		if (hasAddress()) {
			titlePanel.setTitle(displayName);
			titlePanel.setIconVisible(true);

			// While a conversation address is known, the recipient field is hidden and removed
			// from the validator watching the send button, so only the message text counts toward
			// the button's state.
			inputWatcher.unwatch(addressInput.getRecipientInput());
			addressInput.setVisible(false);
		}
		else {
			titlePanel.setTitleRes(R.string.menu_new_msg);
			titlePanel.setIconVisible(false);

			// In new-message mode the recipient field is watched too, alongside the message input.
			inputWatcher.watch(addressInput.getRecipientInput());
			addressInput.setVisible(true);
		}
	}

	final void startLoading(int type, final String address, boolean showStatus) {
		if (showStatus) {
			statusText.setText(R.string.msg_loading);
			statusText.setVisibility(View.VISIBLE);
		}
		// Runs the read on a ConversationLoader started with start(); showStatus only controls
		// whether the "loading" text appears first.
		new ConversationLoader(this, type, address).start();
	}

	final void requestLoad() {
		// Keeps requests from several threads from starting overlapping loads. A request made
		// during a load only sets pendingReload.
		synchronized (this) {
			// while a load is running only remember that another one is wanted
			if (loading) {
				pendingReload = true;
			}
			else {
				loading = true;
				pendingReload = false;
				// Passes false, where loadMessages passes true.
				loader.resolve(address, false);
			}
		}
	}

	final void loadIfPending() {
		// Calls requestLoad, which starts a load only when loading is false. clearLoading
		// therefore has to run first, or the reload just stays pending.
		synchronized (this) {
			if (pendingReload) {
				requestLoad();
			}
		}
	}

	final void clearLoading() {
		synchronized (this) {
			loading = false;
		}
	}

	final void markRead() {
		// Needs messages to hold the loaded list. It marks only messages with no pending flag that
		// are not yet read, and writes each one back to the store.
		for (TextMessage message : (Vector<TextMessage>) messages) {
			if (message.getPendingFlag() == 0 && !message.isRead()) {
				message.setRead(true);
				messageStore.updateMessage(message);
				onMessageMarked(message);
			}
		}
	}

	private void onMessageMarked(TextMessage message) {
	}

	protected void setStatusMessage(String message) {
		// A null message hides the status line, and setText(null) then clears its text.
		if (message == null) {
			statusText.setVisibility(View.GONE);
		}
		else {
			statusText.setVisibility(View.VISIBLE);
		}
		statusText.setText(message);
	}

	protected void setStatusResId(int id) {
		// Resource id 0 means no status: the line is hidden and its old text is kept.
		if (id == 0) {
			statusText.setVisibility(View.GONE);
		}
		else {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(id);
		}
	}

	public void onClick(View v) {
		if (v == this.sendButton) {
			// Without an address, the recipient typed into the picker is adopted first. If that
			// input is blank, the address stays null.
			if (!hasAddress()) {
				startNewConversation();
				updatePresence();
			}
			String text = this.messageInput.getText().toString();
			messageSender.sendTo(text);
			// Runs right after sendTo, which clears the typed text whether or not the send
			// succeeded.
			hideKeyboardAndClear();
		}
	}

	String addSipPrefix(String address) {
		switch (messagesType) {
			case 0:
				// For type 0, "bob" becomes "sip:bob", and an address already starting with "sip:"
				// is left unchanged.
				address = MessageAddress.withScheme("sip", address);
				break;
			default:
				break;
		}
		return address;
	}

	boolean sendText(final String text, final long id) {
		boolean flag = false;
		// Text that is null or only whitespace is not sent, and the method returns false.
		if (text != null && !text.trim().equals("")) {
			// The bare address is parsed and completed by withOwnDomain before it is used as the
			// recipient.
			SipUri recipient = VippieApplication.withOwnDomain(SipUri.parse(address));
			SipMessage message;
			// Format 1 selects Message/CPIM and every other value selects text/plain. The CPIM
			// sender is built from the current registration, or left null when there is none.
			if (VippieApplication.getSettings().getMessageFormat() == 1) {
				Logger.info("Send message format: Message/CPIM");
				SipUri from = null;
				SipRegistration registration = VippieApplication.getSipManager().getRegistration();
				if (registration != null) {
					from = new SipUri(registration.user, registration.host, registration.port, "");
				}
				message = new CpimMessageBuilder().build(recipient, from, Calendar.getInstance().getTime(), text);
			}
			else {
				Logger.info("Send message format: Text/Plain");
				message = new SipMessage("text/plain", recipient, null, text);
			}
			// The returned flag is the messenger's result for this message id.
			flag = VippieApplication.getSipManager().getMessenger().send(message, id);
		}
		return flag;
	}

	/**
	 * Stores a new outgoing message, which starts with the pending flag, for the current address.
	 * Any store failure is logged and null is returned, so callers must check for null.
	 */
	TextMessage createMessage(String text, int type) {
		TextMessage message = null;
		try {
			MessageStore store = VippieApplication.getMessagesStore();
			message = ChatMessage.createOutgoing(type, address, text,
					Calendar.getInstance().getTime());
			store.addMessage(message);
		} catch (Exception e) {
			Logger.info(e);
			message = null;
		}
		return message;
	}

	private void startNewConversation() {
		String newAddress = addressInput.getRecipientInput().getText().toString();
		// A blank recipient leaves the activity in new-message mode. Otherwise the input is
		// reduced to its bare user part, in the same way as in onNewIntent.
		if(!newAddress.trim().equals("")) {
			this.address = newAddress.replaceAll("sip:", "");
			if(this.address.contains("@"))
				this.address = this.address.substring(0, this.address.indexOf("@"));
			this.displayName = VippieApplication.resolveContactName(this.address);
			if(this.displayName.contains("@"))
				this.displayName = this.displayName.substring(0, this.displayName.indexOf("@"));
			this.displayName = this.displayName.replaceAll("sip:", "");
			loadMessages();
			updateTitle();
		}
	}

	private void hideKeyboardAndClear() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);

		messageInput.setText("");
	}

	public void onThreadsChanged(int folder) {
		// Only changes in folder 0 reload this conversation, and only when an address is set.
		if (folder == 0 && address != null) {
			requestLoad();
		}
	}

	public void onMessageChanged(TextMessage message) {
		if (message.getMessageType() == 0) {
			// Handler message 1 carries the changed message to the handler's thread, because this
			// callback can run off the UI thread.
			Message msg = handler.obtainMessage(1, message);
			handler.sendMessage(msg);
			// a load that read the store before this change must not show the old message
			if (address != null) {
				requestLoad();
			}
		}
	}

	private Uri getRemoteUri() {
		// Parsed and resolved only once per address. onNewIntent resets the cache, and
		// startNewConversation does not.
		if (cachedUri == null) {
			SipUri uri = SipUri.parse(this.address);
			cachedUri = resolveUri(uri);
		}
		return cachedUri;
	}

	private SipUri resolveUri(SipUri uri) {
		// a local URI gets the configured domain; the original one is recycled
		if (uri != null && uri.isLocal()) {
			SipUri resolved = SipUri.withDomain(uri, VippieApplication.getSettings().getDefaultDomain());
			uri.recycle();
			uri = resolved;
		}
		return uri;
	}

	final void updatePresence() {
		Uri contactUri = getRemoteUri();

		// Presence is looked up only for URIs with the "sip" scheme. A null URI or any other
		// scheme leaves the icon alone.
		if ((contactUri != null) && ("sip".equals(contactUri.getScheme()))) {
			requestPresence((SipUri) contactUri);
		}
	}

	private void requestPresence(SipUri uri) {
		PresenceStatus presence = VippieApplication.getSipManager().getPresenceManager().getPresence(uri);
		Logger.debug(String.format("SipPresence %s - %s", uri, presence));

		// The presence icon resource is sent as arg1 of handler message 3, so the handler can
		// update the icon on its own thread.
		int type = presence.getIconRes();
		Message msg = handler.obtainMessage(3, type, 0);
		handler.sendMessage(msg);
	}
}
