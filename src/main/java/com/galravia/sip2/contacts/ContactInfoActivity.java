/*
 * Shows one contact's name, avatar and numbers, and lets the user set or change the contact's SIP
 * URI and presence subscription. initViews reads the intent: ACTION_EDIT sets openedForEdit, and
 * EXTRA_CONTACT_ID loads the contact. If no usable contact is found, it starts the store's
 * new-contact screen with request code 0, and onActivityResult then either adopts the newest
 * contact or finishes. setupBottomBar picks edit or view mode. The sipEditing flag decides whether
 * the right button saves or starts editing, and how Back behaves. onResume and successful results
 * repaint the screen through refreshContact.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.messages.RequiredFieldsValidator;
import com.galravia.sip2.util.StringUtils;
import com.galravia.sip2.widget.BottomBar;
import com.galravia.sip2.widget.BottomBarEventHandler;
import com.galravia.sip2.widget.Button;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

public class ContactInfoActivity extends Activity implements BottomBarEventHandler {
	private TableLayout editLayout;
	
	private EditText sipUriField;
	private CheckBox presenceCheckBox;

	private TextView nameText;
	private ListView numbersList;

	private BottomBar bottomBar;
	private Button leftButton;
	private Button rightButton;
	/**
	 * True only when the activity was started with ACTION_EDIT; it makes Back from edit mode close
	 * the activity instead of returning to view mode.
	 */
	private boolean openedForEdit;

	final Handler handler = new Handler();

	private static final int[] buttonIds = { R.id.btn_left, R.id.btn_right };

	/**
	 * True while the edit layout is showing; set by showEditMode, cleared by showViewMode, and
	 * read by isEditing and handleBack.
	 */
	private boolean sipEditing;
	Contact contact;

	/**
	 * Passed to renderAvatar on each refresh and cancelled in onDestroy.
	 */
	private final ContactPhotoUpdater imageCallback = new ContactPhotoUpdater(this);

	ImageView contactImage;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshContact();
	}

	@Override
	protected void onDestroy() {
		// Cancels the photo updater given to renderAvatar before the activity is torn down.
		imageCallback.cancel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Request code 0 is the new-contact screen started from initViews; on success the
			// newest contact in the store is taken to be the one just created. Codes 1 and 3 from
			// openDetails only refresh.
			if (requestCode == 0) {
				contact = VippieApplication.getContactsDb().getNewestContact();
			}
			refreshContact();
		} else if (requestCode == 0) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// The call key is consumed (result stays true) and does nothing here.
		case KeyEvent.KEYCODE_CALL:
			break;
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void setupBottomBar(BottomBar bottomBar) {
		// A SIP URI passed in the intent, as ContactsList.openContactInfo does, wins over the URI
		// stored on the contact.
		SipUri sipUri = SipUri.parse(getIntent().getStringExtra("EXTRA_CONTACT_SIP_URI"));
		if (contact != null && sipUri == null) {
			sipUri = contact.getUri();
		}

		leftButton = (Button) this.bottomBar.findViewById(R.id.btn_left);
		rightButton = (Button) this.bottomBar.findViewById(R.id.btn_right);

		if (openedForEdit) {
			showEditMode(sipUri);
		} else {
			showViewMode();
		}
	}

	@Override
	public void onButtonClicked(Button button) {
		switch (button.getId()) {
		case R.id.btn_left:
			openDetails();
			break;
		case R.id.btn_right:
			if (isEditing()) {
				saveContact();
			} else {
				startEditing();
			}
			break;
		}
	}

	@Override
	public int getBottomBarLayout() {
		return R.layout.bottom_bar_left_right;
	}

	@Override
	public int[] getButtonIds() {
		return buttonIds;
	}

	private void initViews() {
		openedForEdit = false;

		// Null-checks the action first, because an intent started without an action has a null
		// action.
		if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_EDIT)) {
			openedForEdit = true;
		}

		// -1 means no id was supplied; only ids of zero or more are looked up.
		long contactId = getIntent().getLongExtra("EXTRA_CONTACT_ID", -1);
		if (contactId >= 0)
			contact = VippieApplication.getContactsDb().getContactById(contactId, true);

		contactImage = (ImageView) findViewById(R.id.contact_info_image);
		nameText = (TextView) findViewById(R.id.contact_info_name);
		numbersList = (ListView) findViewById(R.id.contact_info_numbers);

		editLayout = (TableLayout) findViewById(R.id.contact_info_edit);
		sipUriField = (EditText) findViewById(R.id.contact_info_edit_sip_uri);
		bottomBar = (BottomBar) findViewById(R.id.contact_info_bottom_bar);
		presenceCheckBox = (CheckBox) findViewById(R.id.contact_info_presence_subscription);

		bottomBar.setEventHandler(this);

		numbersList.setOnItemClickListener(new ContactInfoItemClickListener(this));

		// With no contact, or one whose id is negative, the create flow starts instead of wiring
		// the edit fields; onActivityResult takes over when it returns.
		if (contact == null || contact.getId() < 0) {
			startActivityForResult(VippieApplication.getContactsDb().createNewContactIntent(), 0);
		} else {
			new RequiredFieldsValidator(presenceCheckBox).watch(sipUriField);

			if (contact != null) {
				SipUri uri = contact.getUri();

				if (uri != null) {
					// The checkbox starts out matching the current presence subscription for the
					// contact's URI; a contact with no URI leaves it untouched.
					boolean subscribed = VippieApplication.getSipManager().getPresenceManager().isSubscribed(uri);
					presenceCheckBox.setChecked(subscribed);
				}
			}
		}
	}

	void pickContactUri(Uri uri) {
		VippieApplication.handleUriAction(this, uri, 0);
	}

	private void showEditMode(SipUri sipUri) {
		numbersList.setVisibility(View.GONE);

		editLayout.setVisibility(View.VISIBLE);
		presenceCheckBox.setVisibility(View.VISIBLE);
		// The field is prefilled with the URI, or left empty when there is none.
		sipUriField.setText(sipUri != null ? sipUri.asString() : "");
		leftButton.setText(R.string.button_details);
		rightButton.setText(R.string.button_save);
		sipEditing = true;
	}

	private void showViewMode() {
		editLayout.setVisibility(View.GONE);
		presenceCheckBox.setVisibility(View.GONE);
		numbersList.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.button_details);
		rightButton.setText(R.string.button_edit);
		sipEditing = false;
	}

	private boolean isEditing() {
		return sipEditing;
	}

	private void refreshContact() {
		// Does nothing while contact is null, for example while the create screen from initViews
		// is still open.
		if (contact != null) {
			nameText.setText(contact.getName());
			Bitmap bitmap = VippieApplication.getContactsDb().renderAvatar(contact, imageCallback);
			// When renderAvatar returns null, the image already on screen is kept; imageCallback
			// is given for later updates.
			if (bitmap != null) {
				contactImage.setImageBitmap(bitmap);
			}
			numbersList.setAdapter(new ContactNumbersAdapter(this, contact.getEntries()));
		}
	}

	private void openDetails() {
		// Edit mode opens the store's edit screen with request code 3, view mode opens its view
		// screen with code 1; onActivityResult refreshes on RESULT_OK for either.
		startActivityForResult(isEditing()?VippieApplication.getContactsDb().createEditIntent(contact) :VippieApplication.getContactsDb().createViewIntent(contact), isEditing()?3:1);
		
	}

	private void startEditing() {
		showEditMode(contact.getUri());
	}

	// we only save sip contact
	private void saveContact() {
		// A blank field removes the URI and leaves the presence subscription as it was. Otherwise
		// the parsed URI is stored and the subscription is set from the checkbox. Either way the
		// contact is written back through addContact and the screen closes.
		String strUri = sipUriField.getText().toString();
		if (StringUtils.isBlank(strUri)) {
			contact.removeUri();
		} else {
			SipUri sipUri = SipUri.parse(strUri);
			contact.setUri(sipUri);
			VippieApplication.getSipManager().getPresenceManager().setSubscribed(sipUri, presenceCheckBox.isChecked());
		}
		VippieApplication.getContactsDb().addContact(contact);
		
		finish();
	}

	private void handleBack() {
		// If edit mode was entered with the Edit button, Back returns to view mode without saving.
		// If the activity was opened for editing, or is in view mode, Back closes it.
		if (sipEditing) {
			if (openedForEdit) {
				finish();
			} else {
				showViewMode();
			}
		} else {
			finish();
		}
	}
}
