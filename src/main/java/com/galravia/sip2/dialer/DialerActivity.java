package com.galravia.sip2.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.callslog.CallsLogActivity;
import com.galravia.sip2.contacts.ContactInfoActivity;
import com.galravia.sip2.contacts.ContactItemCallbacks;
import com.galravia.sip2.contacts.ContactMenuListener;
import com.galravia.sip2.contacts.ContactRow;
import com.galravia.sip2.contacts.ContactsActivity;
import com.galravia.sip2.contacts.ContactsList;
import com.galravia.sip2.contacts.PresenceSubscriptions;
import com.galravia.sip2.dialer.widget.Dialpad;
import com.galravia.sip2.dialer.widget.StatusBar;
import com.galravia.sip2.messages.MsgThreadsActivity;
import com.galravia.sip2.services.balance.BalanceEvent;
import com.galravia.sip2.services.balance.BalanceListener;
import com.galravia.sip2.settings.AppSettings;
import com.galravia.sip2.settings.SettingsActivity;
import com.galravia.sip2.settings.social.SocialHubActivity;
import com.galravia.sip2.util.LogCollectorInputActivity;
import com.galravia.sip2.util.StringPairCallback;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.calls.CallHistoryListener;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallStatus;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.util.Logger;

/**
 * Home screen: dialpad, recent calls and contacts, registration and balance
 * status. Its options menu opens the other screens of the application.
 */
public class DialerActivity extends BaseDialerActivity implements ContactListener, CallHistoryListener {

	/**
	 * Takes messages 3 and 4; refreshList sends 3 when clear is true, 4 otherwise.
	 */
	final Handler handler = new DialerHandler(this);

	ContactsList contactsList;

	StatusBar statusBar;

	Dialpad dialpad;

	View advertisementView;

	Dialog newMessagesDialog;

	final ContactItemCallbacks contactCallbacks = new DialerContactListener(this);

	final DialerPhotoCallback photoCallback = new DialerPhotoCallback(this);

	private final BalanceListener balanceListener = new DialerBalanceListener(this);

	private final SipEventListener presenceListener = new DialerPresenceListener(this);

	private final StringPairCallback registerStateCallback = new DialerRegisterStateCallback(this);

	private final BroadcastReceiver mwiReceiver = new DialerMwiReceiver(this);

	/**
	 * Set only between onResume and onPause, null otherwise.
	 */
	private ActiveCallsListener activeCallsListener;

	/**
	 * At most one registration error dialog at a time; cleared on successful registration.
	 */
	private Dialog reRegisterDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		statusBar = (StatusBar) findViewById(R.id.dialer_status_bar);
		contactsList = (ContactsList) findViewById(R.id.dialer_contacts);
		dialpad = (Dialpad) findViewById(R.id.dialer_dialpad);
		advertisementView = findViewById(R.id.dialer_advertisement);
		findViewById(R.id.dialer_call_button).setOnClickListener(new DialerCallClickListener(this));

		dialpad.setListener(new DialerWidgetListener(this));
		// Each row supplies its own context menu through onCreateContextMenu.
		registerForContextMenu(contactsList.getList());
		loadAdvertisement();
		showRegisterState();

		// Every listener and the receiver added here are removed in onDestroy; add new ones in
		// both places.
		VippieApplication.getContactsDb().addListener(this);
		VippieApplication.getCallsLog().addListener(this);
		VippieApplication.getSipManager().getPresenceManager().addListener(presenceListener);
		VippieApplication.getDataStore().getBalance().addListener(balanceListener);
		// Only senders holding the internal permission can deliver the MWI broadcast.
		registerReceiver(mwiReceiver, new IntentFilter("com.galravia.sip2.MWI"), "com.galravia.sip2.permission.INTERNAL", null);
		// onNewIntent repeats this, so a reused activity still handles the BALANCE extra.
		requestBalance(getIntent());

		loadContacts();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		requestBalance(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppSettings settings = VippieApplication.getSettings();
		dialpad.setVibration(settings.isVibrationEnabled());
		dialpad.setSounds(settings.isKeytonesEnabled());

		// opens the calling screen when there are calls already
		activeCallsListener = new ActiveCallsListener(this);
		activeCallsListener.setActive(true);
		// A failed refresh is only logged and the dialer stays open.
		try {
			activeCallsListener.refresh();
		} catch (Exception e) {
			Logger.error("Dialer calls refresh error: " + e);
		}
	}

	@Override
	protected void onPause() {
		// Turned off and dropped on each pause; onResume creates a new one.
		activeCallsListener.setActive(false);
		activeCallsListener = null;
		// Vibration and key tones stay off while paused; onResume restores them from settings.
		dialpad.setVibration(false);
		dialpad.setSounds(false);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate: cancels photo loading, dismisses open dialogs, then removes the
		// receiver and listeners.
		unregisterForContextMenu(contactsList.getList());
		photoCallback.cancel();
		if (reRegisterDialog != null) {
			reRegisterDialog.dismiss();
		}
		if (newMessagesDialog != null) {
			newMessagesDialog.dismiss();
		}
		unregisterReceiver(mwiReceiver);

		VippieApplication.getDataStore().getBalance().removeListener(balanceListener);
		VippieApplication.getSipManager().getPresenceManager().removeListener(presenceListener);
		VippieApplication.getCallsLog().removeListener(this);
		VippieApplication.getContactsDb().removeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.dialer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class target;
		switch (item.getItemId()) {
		case R.id.menu_dialer_contacts:
			target = ContactsActivity.class;
			break;
		case R.id.menu_dialer_calls_log:
			target = CallsLogActivity.class;
			break;
		case R.id.menu_dialer_messages:
			target = MsgThreadsActivity.class;
			break;
		case R.id.menu_dialer_settings:
			target = SettingsActivity.class;
			break;
		case R.id.menu_dialer_social_hub:
			target = SocialHubActivity.class;
			break;
		case R.id.menu_dialer_send_log:
			target = LogCollectorInputActivity.class;
			break;
		// Unknown items go to the base class; each known item opens its screen as a new activity.
		default:
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, target));
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// Menu info that is missing or of another type gives no context menu.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (info == null) {
				return;
			}
		} catch (ClassCastException e) {
			Logger.error(e);
			return;
		}

		// The row decides the menu, so each row type supplies its own listener.
		ContactRow item = (ContactRow) contactsList.getListAdapter().getItem(info.position);
		ContactMenuListener status = item.getMenuListener();
		status.onCreateContextMenu(item, menu, v, menuInfo);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean result;
		// Options menu items carry no menu info and go to the base class; context items go to the
		// row they were opened on.
		if (info == null) {
			result = super.onMenuItemSelected(featureId, item);
		} else {
			ContactRow contact = (ContactRow) contactsList.getListAdapter().getItem(info.position);
			ContactMenuListener status = contact.getMenuListener();
			result = status.onContextItemSelected(contact, featureId, item);
		}
		return result;
	}

	@Override
	public void onContactsChanged() {
		// Same message as refreshList(true).
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onHistoryChanged() {
		// Same message as refreshList(true).
		handler.sendEmptyMessage(3);
	}

	@Override
	protected void onSipReady() {
		showRegisterState();
	}

	@Override
	protected void onRegistrationStarted() {
		// registration started
		registerStateCallback.accept(getString(R.string.regstate_registering), null);
	}

	@Override
	protected void onSipClosed() {
		registerStateCallback.accept(getString(R.string.regstate_default_error), null);
	}

	@Override
	protected void onRegistrationResult(int errorCode, int operation, String error) {
		// SIP response codes: 200 means registered, and any other code shows the error state.
		if (errorCode == 200) {
			registerStateCallback.accept(getString(R.string.regstate_registered), null);
			if (reRegisterDialog != null) {
				reRegisterDialog.dismiss();
				reRegisterDialog = null;
			}
			return;
		}

		Logger.warn(String.format("Dialer registration error %d: %s", errorCode, error));
		registerStateCallback.accept(getString(R.string.regstate_default_error), null);
		// 403 goes to the application's registration error and 0 shows no dialog; 408 and 502 get
		// the server error text, others the unknown one. The null check keeps a single dialog, and
		// no dialog opens while finishing.
		if (errorCode == 403) {
			VippieApplication.showRegistrationError(this, errorCode);
		} else if (errorCode != 0 && reRegisterDialog == null && !isFinishing()) {
			reRegisterDialog = new AlertDialog.Builder(this).setTitle(R.string.regstate_error_title)
					.setMessage(errorCode == 408 || errorCode == 502 ? R.string.regstate_server_error : R.string.regstate_unknown_error)
					.setPositiveButton(R.string.dialer_register_again, new ReRegisterListener(this))
					.setNegativeButton(R.string.regstate_ok_button, null).create();
			reRegisterDialog.show();
		}
	}

	@Override
	protected void onSipCallState(SipCallStatus status) {
		// a call was made or changed its state
		openCallingScreen();
	}

	/**
	 * Registered takes precedence over registering; any other state shows the default error text.
	 */
	private void showRegisterState() {
		int text;
		if (getSipEngine().isRegistered()) {
			text = R.string.regstate_registered;
		} else if (getSipEngine().isRegistering()) {
			text = R.string.regstate_registering;
		} else {
			text = R.string.regstate_default_error;
		}
		registerStateCallback.accept(getString(text), null);
	}

	private void loadAdvertisement() {
		// Hidden first; with a blank URL nothing is loaded.
		advertisementView.setVisibility(View.GONE);
		String url = VippieApplication.getSettings().getSipSettings()
				.getSetting("settings_key_advertisement_url").getValue();
		if (!StringUtils.isBlank(url)) {
			// The dialer_advertisement view must be a WebView in the layout, or this cast throws.
			WebView webView = (WebView) advertisementView;
			webView.setWebViewClient(new DialerWebViewClient(this));
			webView.loadUrl(url);
		}
	}

	private void requestBalance(Intent intent) {
		// Only an intent with BALANCE set to true requests the balance.
		if (intent.getBooleanExtra("BALANCE", false)) {
			VippieApplication.getDataStore().getBalance().onEvent(BalanceEvent.ON_REGISTRATION);
		}
	}

	final void callDialedNumber() {
		callNumber(dialpad.getNumber());
	}

	void loadContacts() {
		contactsList.setMessage(R.string.msg_loading);
		// Loads on its own thread; the list shows the loading message until then.
		new ContactsLoaderThread(this).start();
	}

	void refreshList(boolean clear) {
		handler.sendEmptyMessage(clear ? 3 : 4);
	}

	void showContactDetails(Contact contact) {
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
		startActivity(intent);
	}

	void addContact(String number) {
		contactsList.openContactInfo(number);
	}

	void editContact(Contact contact) {
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
		startActivity(intent);
	}

	void checkRate(String number) {
		Intent intent = new Intent(this, CheckrateActivity.class);
		intent.putExtra("EXTRA_PREFIX", number);
		startActivity(intent);
	}

	boolean handleContextItemSelected(int index, MenuItem item) {
		// Always false; the dialer handles no context items here.
		return false;
	}

	void displayMessage(String text) {
		statusBar.setCustomRightText(text);
	}

	void showMissedCalls(int count) {
		statusBar.setCustomLeftText(getString(R.string.dialer_missed_calls, count));
	}

	void callVoiceNumber() {
		String number = VippieApplication.getSettings().getVoicemailNumber();
		// A blank voicemail number places no call.
		if (!StringUtils.isBlank(number)) {
			callNumber(number);
		}
	}

	void showNewMessages() {
		// Avoids stacking a second dialog while one is showing, and shows none while finishing.
		if ((newMessagesDialog == null || !newMessagesDialog.isShowing()) && !isFinishing()) {
			newMessagesDialog = new AlertDialog.Builder(this).setTitle(R.string.dialer_voice_messages_title)
					.setMessage(R.string.dialer_voice_messages)
					.setPositiveButton(R.string.dialer_call_voice_mail, new CallVoicemailListener(this))
					.setNegativeButton(R.string.dialer_later, null).create();
			newMessagesDialog.show();
		}
	}

	void openPresenceSubscriptions() {
		startActivity(new Intent(this, PresenceSubscriptions.class));
	}

	void makeCall(SipCall[] calls, SipCall activeCall) {
		// In add-call mode the calling screen is not opened.
		if (!addCallMode) {
			openCallingScreen();
		}
	}

	private void openCallingScreen() {
		Intent intent = new Intent(this, NewCallingActivity.class);
		// REORDER_TO_FRONT brings an existing calling screen forward instead of starting another;
		// SINGLE_TOP reuses it when it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
