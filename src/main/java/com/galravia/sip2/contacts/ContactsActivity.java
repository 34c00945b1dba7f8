/*
 * Lists contacts, narrows them by search text and a number-type bit mask, and dispatches list and
 * menu actions. onCreate builds the action handler and a single ContactsListLoader source, reads
 * the mode and the "contact_number_types_filter" extra, and listens for contact-store and presence
 * changes. It then starts a background ContactsLoader that reports through the shared handler,
 * which also gets message 3 for store changes and 4 for refresh requests. Context menus are
 * delegated to the tapped row's menu listener. Results are routed by request code: 0 new contact,
 * 1 contact edit, 101 and 102 XMPP add and edit. onDestroy undoes what onCreate registered.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppException;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactStore;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

/**
 * Contacts activity.
 */
public class ContactsActivity extends Activity implements ContactListener {
	/**
	 * The single message target, shared with every ContactsLoader and the change callbacks.
	 */
	private Handler handler = new ContactsActivityHandler(this);

	ContactsList contactsList;
	private EditText searchBox;

	/**
	 * Handed to each new loader; cleared in onDestroy after the loader is stopped.
	 */
	private ContactListCallback[] contactSources;

	/**
	 * Raw mask from the intent; numberTypesFilter holds the mask actually applied to the list,
	 * menu and phone chooser.
	 */
	private int requestedTypesFilter;
	int numberTypesFilter;
	ContactsMode mode = ContactsMode.NORMAL;
	private ContactsLoader loader;
	String filterText;
	ContactRow[] contacts;
	/**
	 * The last XMPP contact returned by requests 101 or 102; startContactEdit reads its URI.
	 */
	private XmppContact xmppContact;

	/**
	 * Stores the mode in the intent, where ContactsMode.fromIntent reads it back in onCreate.
	 */
	public static void launchMode(ContactsMode mode, Intent intent) {
		mode.applyTo(intent);
	}

	final ViewPool rowPool = new ViewPool();
	private ContactsActionHandler actionHandler;

	private ContactsSearchWatcher searchWatcher = new ContactsSearchWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.contacts_title);

		setContentView(R.layout.contacts);

		// keep the soft keyboard hidden when the activity starts
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		actionHandler = new ContactsActionHandler(this);

		// Only one source is set up, and it shares the action handler and row pool.
		contactSources = new ContactListCallback[] { new ContactsListLoader(actionHandler, rowPool) };
		mode = ContactsMode.fromIntent(getIntent());
		Logger.debug(String.format("Contact activity mode: %s", mode.name()));
		searchBox = (EditText) findViewById(R.id.contacts_search);

		contactsList = (ContactsList) findViewById(R.id.contacts_list);
		registerForContextMenu(contactsList.getList());

		searchBox.addTextChangedListener(searchWatcher);

		VippieApplication.getContactsDb().addListener(this);
		VippieApplication.getSipManager().getPresenceManager().addListener(presenceListener);

		// Must come after contactsList is assigned, since applying the filter calls into it, and
		// before loadContacts so the loader is built with the mask.
		readIntentFilter(getIntent());
		loadContacts(true);
	}

	private void readIntentFilter(Intent intent) {
		// Integer.MAX_VALUE sets every bit but the sign bit, so all number types pass and bit 1
		// keeps the add-contact menu item.
		int defaultFilter = Integer.MAX_VALUE;

		requestedTypesFilter = intent.getIntExtra("contact_number_types_filter", defaultFilter);
		applyNumberTypesFilter(requestedTypesFilter);
	}

	/**
	 * clearContacts is not used; the request only posts message 4 to the handler.
	 */
	synchronized void requestRefresh(boolean clearContacts) {
		handler.sendEmptyMessage(4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideKeyboard();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The loader is stopped before contactSources is cleared, so a running loader is shut down
		// first.
		unregisterForContextMenu(contactsList.getList());
		stopLoader();
		contactSources = null;
		searchBox.removeTextChangedListener(searchWatcher);
		searchBox = null;

		contactsList.setOnScrollListener(null);
		actionHandler = null;
		
		VippieApplication.getSipManager().getPresenceManager().removeListener(presenceListener);
		// The avatar callback is cancelled before being dropped.
		avatarCallback.cancel();
		avatarCallback=null;
		
		VippieApplication.getContactsDb().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A new contact from the create screen (code 0) is looked up as the store's newest and
			// opened in ContactInfoActivity's edit mode.
			case 0: {
				Contact contact = VippieApplication.getContactsDb().getNewestContact();
				if (contact != null) {
					openEditor(contact);
				}
			}
				break;
			case 1:
				// sanity check
				if (resultCode == RESULT_OK) {
					// Builds the edit intent from the returned data URI plus the URI of the XMPP
					// contact held in xmppContact.
					startContactEdit(data.getData());
				}
				break;
			case 101: {
				// The returned contact arrives as a parcelable under "contact" and is kept in the
				// field for a later startContactEdit.
				xmppContact = data.getParcelableExtra("contact");
				Logger.info(String.format("XMPP adding contact: %s", xmppContact));

				addXmppContact(xmppContact);
			}
				break;
			case 102: {
				xmppContact = data.getParcelableExtra("contact");
				Logger.info(String.format("XMPP edited contact: %s", xmppContact));

				editXmppContact(xmppContact);
			}
				break;

			}
		}
	}

	private void addXmppContact(XmppContact contact) {
		try {
			VippieApplication.getXmppService().addContact(null, contact);
		} catch (XmppException e) {
			Logger.info(e);
			// Error code 7 gets the not-registered message, any other XmppException gets the
			// generic add error, and other exceptions are only logged.
			if (e.getError().getCode() == 7) {
				showToast(R.string.xmpp_not_registered_error);
			} else {
				showToast(R.string.contact_add_error);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	private void editXmppContact(XmppContact contact) {
		try {
			VippieApplication.getXmppService().updateContact(null, contact);
		} catch (XmppException e) {
			Logger.info(e);
			if (e.getError().getCode() == 7) {
				showToast(R.string.xmpp_not_registered_error);
			} else {
				showToast(R.string.contact_edit_error);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// The add item appears only when bit 1 of the filter is set: a mask of 6 hides it,
		// Integer.MAX_VALUE shows it. Its id 0 matches case 0 in onOptionsItemSelected.
		if ((numberTypesFilter & 1) != 0) {
			menu.add(0, 0, 1, R.string.menu_add_contact).setIcon(R.drawable.ic_menu_add_contact);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case 0:
			startNewContact();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void applyNumberTypesFilter(int types) {
		numberTypesFilter = types;
		contactsList.setNumberTypesFilter(numberTypesFilter);
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		hideKeyboard();
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A null or non-adapter menu info means no row was pressed, so no context menu is
			// built.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (info == null) {
				return;
			}
		} catch (ClassCastException e) {
			Logger.error(e);
			return;
		}

		ContactRow item = (ContactRow) contactsList.getListAdapter().getItem(info.position);
		ContactMenuListener listener = item.getMenuListener();
		listener.onCreateContextMenu(item, menu, v, menuInfo);
	}

	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Items without menu info, such as option-menu items, go to the default handling; row
		// items go to that row's menu listener.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean result;
		if (info == null) {
			result = super.onMenuItemSelected(featureId, item);
		} else {
			ContactRow contact = (ContactRow) contactsList.getListAdapter().getItem(info.position);
			ContactMenuListener listener = contact.getMenuListener();
			result = listener.onContextItemSelected(contact, featureId, item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// The call key is consumed and ignored.
		case KeyEvent.KEYCODE_CALL:
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onContactsChanged() {
		handler.sendEmptyMessage(3);
	}

	void callContact(Contact contact) {
		// Code 1 asks the application to call the contact, code 2 to message it.
		VippieApplication.handleContact(this, contact, 1);
	}

	void messageContact(Contact contact) {
		VippieApplication.handleContact(this, contact, 2);
	}

	private void startContactEdit(android.net.Uri uri) {
		Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		ContactStore contactsDb = VippieApplication.getContactsDb();
		// The edit screen is prefilled with a Jabber IM entry; the extra names come from the
		// contact store.
		intent.putExtra(contactsDb.getIntentExtraName("intent_insert_im_protocol"),
				CommonDataKinds.Im.PROTOCOL_JABBER);
		intent.putExtra(contactsDb.getIntentExtraName("intent_insert_im_handle"), xmppContact.getUri()
				.asString());
		startActivity(intent);
	}

	void showPhoneNumberChooser(final Context context, final Contact contact) {
		final PhoneNumberList phoneNumberList = new PhoneNumberList();
		// Only numbers passing numberTypesFilter are offered, in a dialog titled with the
		// contact's name.
		phoneNumberList.load(context, contact, numberTypesFilter);

		VippieApplication.showListDialog(context, contact.getName(), phoneNumberList.getLabels(),
				new PhoneNumberDialogListener(this, phoneNumberList));

	}

	void returnPickedUri(Uri uri) {
		Logger.debug(String.format("Returning uri: %s", uri));

		// The picked URI is returned under "uri" with RESULT_OK, and the activity closes.
		Intent intent = new Intent();
		intent.putExtra("uri", uri);
		setResult(RESULT_OK, intent);
		finish();
	}

	private final SipEventListener presenceListener = new ContactsActivityListener(this);

	// loads contacts in a background thread
	void loadContacts(boolean clearScreen) {
		// The loading message is shown only when clearScreen is set; otherwise the current rows
		// stay until the loader reports.
		if (clearScreen) { contactsList.setMessage(R.string.msg_loading); }
		startLoader();
	}

	private synchronized void stopLoader() {
		if (loader != null) {
			loader.destroy();
			loader = null;
		}
	}

	private synchronized void startLoader() {
		// The previous loader is passed into the new one and the field is replaced without
		// destroying it. Both loader methods synchronise on the activity.
		loader = new ContactsLoader(handler, numberTypesFilter, contactSources, loader);
		loader.setPriority(Thread.MIN_PRIORITY);
		loader.start();
	}

	// opens contact info for editing
	final void openEditor(Contact contact) {

		Intent intent = new Intent(this, ContactInfoActivity.class);
		// ACTION_EDIT makes ContactInfoActivity open in edit mode; openInfo leaves it out, so view
		// mode opens.
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
		startActivity(intent);

	}

	final void openInfo(Contact contact) {

		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
		startActivity(intent);

		
	}

	
	private void startNewContact() {
		// Request code 0 leads onActivityResult to open the editor for the newest contact.
		startActivityForResult(VippieApplication.getContactsDb().createNewContactIntent(), 0);
	}

	final void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the search box's window token; searchBox is null after onDestroy.
		mgr.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}

	void confirmDelete(String name, DialogInterface.OnClickListener listener) {
		String message = formatString(R.string.contact_delete_confirmation_dialog_content, name);
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.contact_delete_confirmation_dialog_title).setMessage(message)
				.setPositiveButton(R.string.button_delete, listener).setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	private String formatString(int resId, Object... args) {
		return getResources().getString(resId, args);
	}

	void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Lets row menu listeners reach the default menu handling, bypassing this class's override.
	 */
	boolean handleOtherMenuItem(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	ContactAvatarCallback avatarCallback = new ContactAvatarCallback(this);
}
