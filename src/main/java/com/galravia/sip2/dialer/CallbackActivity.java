/*
 * Screen for placing a callback through the CallbackControl session held in the application data
 * store. The user enters or picks source and destination numbers, chooses a connection type and
 * presses accept. startCall locks the form and asks the session to connect with the stored
 * username and password; endCall unlocks the form and tears the call down. Session events arrive
 * through CallbackEventListener, registered in onCreate and removed in onDestroy, which also ends
 * a still-connected call. Numbers are picked through ContactsActivity in phone-number mode, and
 * request codes 1 and 2 tell which field the result fills.
 */
package com.galravia.sip2.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.ContactsActivity;
import com.galravia.sip2.contacts.ContactsMode;
import com.galravia.sip2.callback.CallbackControl;
import com.galravia.sip2.callback.CallbackListener;
import com.galravia.sip2.settings.AppSettings;
import com.galravia.sip2.widget.BottomBar;
import com.galravia.sip2.widget.BottomBarEventHandler;
import com.galravia.sip2.widget.Button;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

/**
 * Displays a callback control window.
 * 
 */
public class CallbackActivity extends Activity
		implements
			BottomBarEventHandler {

	private CallbackControl callbackSession;
	/**
	 * Used by closeActivity to post the delayed close.
	 */
	Handler handler = new CallbackHandler(this);

	private EditText sourceNumberEdit;
	private EditText destNumberEdit;
	private Button sourceNumberButton;
	private Button destNumberButton;
	private Spinner connectionTypeSpinner;
	private CallbackListener sessionListener = new CallbackEventListener(this);

	private BottomBar bottomBar;
	private Button acceptButton;
	private Button endCallButton;

	TextView statusText;

	/**
	 * The bottom bar builds buttons for these ids, and setupBottomBar looks up the same two ids.
	 */
	private static final int[] buttonIds = {R.id.btn_callback_accept,
			R.id.btn_callback_endcall};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		callbackSession = VippieApplication.getDataStore().getCallback();
		// Without a session there is nothing to control, so the screen closes before any view is
		// set up; onDestroy's null check covers this path.
		if (callbackSession == null) {
			finish();
			return;
		}

		setContentView(R.layout.callback);
		setTitle(R.string.callback_title);

		statusText = (TextView) findViewById(R.id.callback_status_text);
		sourceNumberEdit = (EditText) findViewById(R.id.callback_edit_number_src);
		destNumberEdit = (EditText) findViewById(R.id.callback_edit_number_dst);
		sourceNumberButton = (Button) findViewById(R.id.callback_btn_number_src);
		destNumberButton = (Button) findViewById(R.id.callback_btn_number_dst);
		connectionTypeSpinner = (Spinner) findViewById(R.id.callback_type_select);

		final ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.callback_connection_type_array,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		connectionTypeSpinner.setAdapter(adapter);

		bottomBar = (BottomBar) findViewById(R.id.callback_bottom_bar);
		bottomBar.setEventHandler(this);

		sourceNumberButton.setOnClickListener(new CallbackSourceNumberListener(this));
		destNumberButton.setOnClickListener(new CallbackDestNumberListener(this));

		// Registered only once the session is known to exist; onDestroy removes it again and then
		// drops the session reference.
		callbackSession.addListener(sessionListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (callbackSession != null) {
			// A connected call is hung up, given 100 ms, then ended, the same sequence as endCall;
			// the sleep blocks the UI thread for that time.
			if (callbackSession.isConnected()) {
				callbackSession.hangUp();

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Logger.error(e);
				}

				callbackSession.endCall();
			}

			callbackSession.removeListener(sessionListener);
			callbackSession = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_CALL :
				// The call key acts as accept only while accept is enabled, that is, while no call
				// is running; the key is consumed either way.
				if (acceptButton.isEnabled())
					acceptButton.performClick();
				break;
			default :
				status = super.onKeyDown(keyCode, event);
		}

		return status;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK, and unknown request codes, fall through to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			// request codes: 1 = source number, 2 = destination number
			switch (requestCode) {
				case 1 :
					handleContactResult(sourceNumberEdit, data);
					return;
				case 2 :
					handleContactResult(destNumberEdit, data);
					return;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	final void pickContactNumber(int requestCode) {
		final Intent contactPicker = new Intent(this, ContactsActivity.class);
		ContactsActivity.launchMode(ContactsMode.PICK_PHONE_NUMBER, contactPicker);
		startActivityForResult(contactPicker, requestCode);
	}

	private void handleContactResult(EditText edit, Intent data) {
		// The picker returns a Uri parcelable under "uri", and its number fills the field; a
		// missing extra is only logged and the field is left unchanged.
		final Uri uri = (Uri) data.getParcelableExtra("uri");
		if (uri != null)
			edit.setText(uri.getNumber());
		else
			Logger.error("No contact in activity result!");
	}

	private void hideKeyboard(EditText editText) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void setupBottomBar(BottomBar source) {
		// Both buttons live in the bottom bar, not the main layout; these fields must be set
		// before onKeyDown or setControlsEnabled use them. End call starts disabled because no
		// call is running.
		acceptButton = (Button) source.findViewById(R.id.btn_callback_accept);
		endCallButton = (Button) source.findViewById(R.id.btn_callback_endcall);
		endCallButton.setEnabled(false);
	}

	@Override
	public void onButtonClicked(Button button) {
		switch (button.getId()) {
			case R.id.btn_callback_accept :
				startCall();
				break;
			case R.id.btn_callback_endcall :
				endCall();
				break;
		}
	}

	@Override
	public int getBottomBarLayout() {
		return R.layout.bottom_bar_callback;
	}

	@Override
	public int[] getButtonIds() {
		return buttonIds;
	}

	private void startCall() {
		setControlsEnabled(false);
		updateStatusText(R.string.callback_status_connecting);

		String src = stripDashes(sourceNumberEdit.getText().toString());
		String dst = stripDashes(destNumberEdit.getText().toString());

		final AppSettings settings = VippieApplication.getSettings();
		String user = settings.getUsername();
		String pass = settings.getPassword();
		// Spinner positions start at 0 but connection types at 1: the first entry sends type 1.
		int type = connectionTypeSpinner.getSelectedItemPosition() + 1;

		callbackSession.startCall(user, pass, src, dst, type);
	}

	private void endCall() {
		setControlsEnabled(true);
		updateStatusText(null);

		// The same hang-up, 100 ms pause and endCall sequence as in onDestroy.
		callbackSession.hangUp();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Logger.error(e);
		}
		callbackSession.endCall();
	}

	final void updateStatusText(String status) {
		statusText.setText(status);
	}

	final void updateStatusText(int status) {
		statusText.setText(status);
	}

	/**
	 * Finishes the window, after a while when delayed so that the status can be read.
	 */
	final void closeActivity(boolean delayed) {
		if (delayed) {
			// CloseActivityRunnable runs on the handler after 2000 ms.
			handler.postDelayed(new CloseActivityRunnable(this), 2000);
		} else {
			finish();
		}
	}

	private void setControlsEnabled(boolean enabled) {
		acceptButton.setEnabled(enabled);
		// Accept and end call are always set to opposite states.
		endCallButton.setEnabled(!enabled);

		// The keyboard is hidden only when the form is being locked for a call.
		if (!enabled) {
			hideKeyboard(sourceNumberEdit);
			hideKeyboard(destNumberEdit);
		}

		sourceNumberButton.setEnabled(enabled);
		destNumberButton.setEnabled(enabled);

		connectionTypeSpinner.setEnabled(enabled);

		sourceNumberEdit.setEnabled(enabled);
		destNumberEdit.setEnabled(enabled);
	}

	/**
	 * Removes dashes from a number.
	 * 
	 * @param number number as entered
	 * @return number without dashes.
	 */
	public static String stripDashes(String number) {
		// The pattern "-" matches a literal hyphen, so every hyphen is removed: "555-12-34"
		// becomes "5551234".
		return number.replaceAll("-", "");
	}
}
