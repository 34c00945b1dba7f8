/*
 * Shows the same login form as LoginScreen, but tied to SIP presence events. eventListener is
 * added to the presence manager in onResume and removed in onPause, so it is attached only while
 * the screen is in the foreground. The progress and alert dialogs live in package-private fields
 * so other classes in the package can set them. onPause dismisses any dialog still showing. Back
 * exits the whole application instead of just closing this screen.
 */
package com.galravia.sip2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipRegistrationListener;

public class SipLoginScreen extends Activity{
	
	/** Instance of SipAccountManager */
	SipAccountManager sipAccountManager;
	/** Listener for SIP events, registered in onResume */
	private final SipEventListener eventListener = new SipLoginCallbacks(this);
	/** Progress dialog, dismissed in onPause */
	ProgressDialog progressDialog;
	/** Alert dialog, dismissed in onPause */
	AlertDialog alertDialog;
	/** Current context */
	Context context;
	
	/**
	 * Built at construction with this activity, in the same way as eventListener.
	 */
	SipRegistrationListener registrationListener = new SipLoginListener(this);

	//view objects
	private Button continueButton;
	private Button createAccountButton;
	EditText usernameField;
	EditText passwordField;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	// Reuses LoginScreen's layout, so both screens share the same view ids.
    	setContentView(R.layout.login_screen);
    	
    	// Holds this activity itself as a Context.
    	context = this;
    	
    	initInputs();
        initButtons();
    }
    
    @Override
	public void onBackPressed() {
		// Unlike LoginScreen, which only moves its task to the back, Back here exits the
		// application and then finishes.
		VippieApplication.exitApplication();
        finish();
	}
    
    private void initInputs() {
		usernameField = (EditText) findViewById(R.id.login_username);
		passwordField = (EditText) findViewById(R.id.login_password);
		
		if (!"".equals("")){
			TextView tv = (TextView) findViewById(R.id.login_desc);
			tv.setText(Html.fromHtml(""), BufferType.SPANNABLE);
			tv.setVisibility(View.VISIBLE);
			
		}
		
	}

	private void initButtons() {
		continueButton = (Button) findViewById(R.id.login_button_continue);
		// No editor action listener is set on the password field here, so only the continue button
		// starts a login.
		continueButton.setOnClickListener(new LoginButtonListener(this));
		
		createAccountButton = (Button) findViewById(R.id.login_create_account);
		
		if ("" == null || "".equals("")) {
			createAccountButton.setVisibility(View.GONE);
		} else {
			createAccountButton.setVisibility(View.VISIBLE);
			createAccountButton.setOnClickListener(new SipCreateAccountListener(this));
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
	
	@Override
	protected void onResume() {
		
		//add a listener for some events from JalvaTra
		super.onResume();
		// Must stay paired with removeListener in onPause, or the presence manager would keep
		// calling back into a paused activity.
		VippieApplication.getSipService().getPresenceManager().addListener(eventListener);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		VippieApplication.getSipService().getPresenceManager().removeListener(eventListener);
		// Null checks are needed because neither dialog is created in this class. Dismissing here
		// keeps a dialog from outliving the activity's window.
		if (progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if (alertDialog!=null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}

}
