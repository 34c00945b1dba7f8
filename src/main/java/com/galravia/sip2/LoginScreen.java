/*
 * Shows the login form, stores the typed credentials in the settings store and then opens the
 * dialer. onCreate inflates the layout and hands this activity to the listener objects for the
 * password field's editor action and the continue button. startLogin either runs a
 * LoginRequestCallback or goes straight to saveSettingsAndOpenDialer. Registration outcomes are
 * shown in an alert whose message is either a string resource or the server's text.
 */
package com.galravia.sip2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.settings.SettingsStore;

public class LoginScreen extends Activity {
	
	private Button continueButton;
	private Button createAccountButton;
	/**
	 * Package-private rather than private, so other classes in this package can reach the two
	 * input fields.
	 */
	EditText usernameField;
	EditText passwordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initInputs and initButtons, because findViewById returns
		// null until it is.
		setContentView(R.layout.login_screen);

		initInputs();
		initButtons();
	}
	
	@Override
	public void onBackPressed() {
		//minimize the app instead of closing it
		moveTaskToBack(true);
	}
	
	private void initInputs() {
		usernameField = (EditText) findViewById(R.id.login_username);
		passwordField = (EditText) findViewById(R.id.login_password);
		// The password field gets its own editor action listener, so an action from the soft
		// keyboard can be handled without pressing the continue button.
		passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
		
		if (!"".equals("")){
			TextView tv = (TextView) findViewById(R.id.login_desc);
			tv.setText(Html.fromHtml(""), BufferType.SPANNABLE);
			tv.setVisibility(View.VISIBLE);
			
		}
		
	}

	private void initButtons() {
		continueButton = (Button) findViewById(R.id.login_button_continue);
		continueButton.setOnClickListener(new LoginClickListener(this));
		
		createAccountButton = (Button) findViewById(R.id.login_create_account);
		
		if ("" == null || "".equals("")) {
			createAccountButton.setVisibility(View.GONE);
		} else {
			createAccountButton.setVisibility(View.VISIBLE);
			createAccountButton.setOnClickListener(new LoginCreateAccountListener(this));
		}
		
		if (!"".equals("")) {
			usernameField.setText("");
			usernameField.setEnabled(false);
			continueButton.setVisibility(View.VISIBLE);
		}
		if (!"".equals("")) {
			passwordField.setText("");
			passwordField.setEnabled(false);
			continueButton.setVisibility(View.VISIBLE);
		}
	}

	final void startLogin() {
		if ("" != null && !"".equals("")) {
			new LoginRequestCallback(this, true, this).execute();	
		} else {
			saveSettingsAndOpenDialer(null);	
		}
	}

	/**
	 * Both credentials are trimmed before saving, so " bob " is stored as "bob". The first-run
	 * flag is cleared as well, and one commit writes all three entries together.
	 */
	final void saveSettingsAndOpenDialer(RequestResult result) {
		SettingsStore store = VippieApplication.getSettingsManager().getSettingsStore();
		store.getEntry("settings_key_user_name").setValue(usernameField.getText().toString().trim());
		store.getEntry("settings_key_password").setValue(passwordField.getText().toString().trim());
		store.getEntry("settings_key_first_run").setValue(false);		
		store.commit();
		
		Intent intent = new Intent(this, DialerActivity.class);
		// CLEAR_TOP removes any activities above an existing dialer instance instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction("ACTION_NO_SPLASH");
		startActivity(intent);
		// Finishing here keeps Back from the dialer from returning to this form.
		finish();
	}

	final void showRegistrationResult(RequestResult result) {
		// A nonzero code is passed to setMessage as a string resource id. A code of 0 falls back
		// to the result's own message text.
		if (result.getCode() != 0) {
			showAlert(R.string.regstate_error_title, result.getCode(), null, R.string.callback_message_ok);
		} else {
			showAlert(R.string.regstate_error_title, 0, result.getMessage(), R.string.callback_message_ok);
		}
	}

	/**
	 * Either message or params supplies the text: message wins whenever it is nonzero. The null
	 * button listener means the button only dismisses the dialog.
	 */
	private void showAlert(int title, int message, String params, int buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		if (message != 0) {
			builder.setMessage(message);
		} else {
			builder.setMessage(params);
		}
		builder.setPositiveButton(buttonText, null);
		builder.create().show();
	}
}
