/*
 * Base activity for the dialer screens. On creation it marks the application as running, registers
 * a registration listener with the shared SIP account manager for the activity's whole life, and
 * reads the launching intent. The call-state listener is attached only between onResume and
 * onPause. Both listeners forward engine events to the empty protected hooks that subclasses
 * override. The intent action sets two mode flags, and in get-number mode callNumber and callEntry
 * hand the number back to NewCallingActivity instead of placing a call.
 */
package com.galravia.sip2.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.SettingsManagerImpl;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipCallStateListener;
import com.jalvatra.sip.SipCallStatus;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class BaseDialerActivity extends Activity {

	/**
	 * Set only by ACTION_GET_NUMBER. It is cleared by every other intent that has an action and by
	 * returnNumber, so it lasts for at most one returned number.
	 */
	private boolean getNumberMode;
	
	// flag if some new call will come to be made in this same activity
	protected boolean addCallMode; 

	/**
	 * Added in onCreate and removed in onDestroy, so registration events reach the hooks even
	 * while the activity is paused.
	 */
	private SipRegistrationListener sipListener = 
		new DialerSipListener(this);
	/**
	 * Registered in onResume and removed in onPause, so call-state hooks fire only while this
	 * screen is in the foreground.
	 */
	private SipCallStateListener sipStateListener = new DialerSipStateListener(this);
	
	private SipAccountManager sipEngine;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		VippieApplication.setRunning(true);
		setContentView(R.layout.dialer);
		
		// Must be assigned here because onResume, onPause and onDestroy dereference it without a
		// null check.
		sipEngine = VippieApplication.getSipManager();
		sipEngine.addListener(sipListener);
		handleIntent(getIntent());
	}
	
	@Override
	protected void onStart() {
		Logger.verbose("Dialer.onStart()");
		super.onStart(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("Register triggered by DaseDialerActivity.onResume");
		VippieApplication.startNetworkMonitoring();
		sipEngine.getCallManager().addStateListener(sipStateListener);
	}

	@Override
	protected void onPause() {
		// The flag is cleared on every pause, so a subclass can rely on it only for the foreground
		// session that follows the intent that set it.
		addCallMode = false;
        
		super.onPause();

		sipEngine.getCallManager().removeStateListener(sipStateListener);
	}

	@Override
	protected void onStop() {
        
		super.onStop();

	}

	@Override
	protected void onDestroy() {
        
		super.onDestroy();

		sipEngine.removeListener(sipListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key accepted by consumesMenuKey is swallowed on key down without calling super, so the
		// menu is opened by onKeyUp alone.
		if(consumesMenuKey(keyCode)) {
			
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The options menu is opened explicitly on MENU key release. Every other key goes to the
        // default handling and returns its result.
        case KeyEvent.KEYCODE_MENU:
        	openOptionsMenu();
        	break;
        default:
        	return super.onKeyUp(keyCode, event);
        }
        return true;
	}

	/**
	 * Subclasses can override this to swallow more keys on key down. Here only KEYCODE_MENU
	 * returns true.
	 */
	protected boolean consumesMenuKey(int keyCode) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
			// put other keys here
		}
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        
		super.onNewIntent(intent);
		// Runs the same intent handling as onCreate, so re-delivering an intent to a running
		// instance updates the mode flags.
		handleIntent(intent);
	}

	protected void handleIntent(Intent intent) {
		// An intent with a null action skips all flag handling and goes straight to the splash
		// screen.
		if (intent.getAction() != null) {
			String user = intent.getStringExtra("EXTRA_USER");
			String password = intent.getStringExtra("EXTRA_PASS");
			// Credentials are stored only when both extras are present. Both settings are written
			// and then saved with one save call.
			if ((user != null) && (password != null)) {
					SettingsStore sipSettings = VippieApplication.getSettings().getSipSettings();
					sipSettings.getSetting("settings_key_user_name").setValue(user);
			        sipSettings.getSetting("settings_key_password").setValue(password);
					sipSettings.save();
			}
			
			// Reset first, so that any action except ACTION_GET_NUMBER leaves get-number mode off.
			getNumberMode = false;
			
			// ACTION_GET_NUMBER sets both flags, ACTION_ADD_CALL sets only addCallMode, and
			// ACTION_NO_SPLASH sets neither. Each of the three returns early and skips the splash
			// screen.
			if (intent.getAction().equals("ACTION_GET_NUMBER")) {
				Logger.info("Dialer.onNewIntent: GetNumberMode = true");
				getNumberMode = true;
				addCallMode = true;
				
				return;
				
			} else if (intent.getAction().equals("ACTION_ADD_CALL")) {
				Logger.info("Dialer.onNewIntent: AddCallMode = true");				
				addCallMode = true;
				return;
				
			} else if (intent.getAction().equals("ACTION_NO_SPLASH")) {
				return;
			}
		}
		// Reached for a null action or for any action string other than the three matched above.
		startActivity(new Intent(this, SplashActivity.class)); 
	}


	protected final SipAccountManager getSipEngine() {
		return sipEngine;
	}

	protected final void callNumber(String phone) {
	    Logger.debug("Call thru state: " + SettingsManagerImpl.getInstance().isCallthruEnabled());
		if(!getNumberMode) {
			
			if(SipUri.isPhoneNumber(phone)) {
				phone = "" + phone;
			}
			
			// Uses action code 1, the same code callEntry uses, whereas dialEntry passes 2. The
			// URI is recycled once handleUriAction returns.
			SipUri uri = SipUri.obtain(phone); 
			VippieApplication.handleUriAction(this,uri,1);
			uri.recycle();
			
		} else {
			returnNumber(phone);
		}
	}

	protected final void callEntry(Contact contact) {
		if(!getNumberMode) {
			VippieApplication.handleContact(this, contact,1);
		} else {
			// In get-number mode the number of the contact's default entry is returned instead of
			// calling.
			returnNumber(contact.getDefaultEntry().getUri().getNumber());
		}
	}

	/**
	 * Ignores get-number mode and always passes code 2 to handleContact.
	 */
	protected final void dialEntry(Contact contact) {
		VippieApplication.handleContact(this, contact,2);
	}
	
	/**
	 * The empty hooks below are invoked by DialerSipListener and DialerSipStateListener.
	 * Subclasses override only the ones they need.
	 */
	protected void onSipReady() {
	}
	
	protected void onRegistrationStarted() {
	}

	protected void onSipClosed() {
	}

	protected void onSipReleased() {
	}

	protected void onRegistrationResult(int errorCode, int operation, String error) {
	}

	protected void onSipProgress(int callId, int status) {
	}

	protected void onSipCallState(SipCallStatus call) {
	}

	/**
	 * Clears get-number mode before returning, so the next call from this screen dials normally.
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running NewCallingActivity forward.
	 */
	private void returnNumber(final String number) {
		Logger.info("DialerActivity: returnNumber: "+number);
		getNumberMode = false;
		
		Intent i = new Intent(this, NewCallingActivity.class);
		i.setAction("ACTION_GET_NUMBER");
		// The NUMBER extra is left out for null or empty input, e.g. "" gives an intent that
		// carries only the action.
		if (number != null && number.length() > 0) {	
			i.putExtra("NUMBER", number);
		}
	    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    
	    startActivity(i);
	}
	
	/**
	 * Has the public View-argument signature that a layout onClick attribute needs, and does
	 * nothing.
	 */
	public void nop(View v) {
	}
	
}
