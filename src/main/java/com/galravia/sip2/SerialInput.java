package com.galravia.sip2;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galravia.sip2.activation.ActivationCodeFromSmsBroadcastReceiver;
import com.galravia.sip2.activation.ActivationHandler;
import com.galravia.sip2.activation.ActivationTrigger;
import com.galravia.sip2.activation.SmsCodeParser;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.util.Logger;

public class SerialInput extends Activity {
	
	EditText activationCodeField;
	private EditText operatorCodeField;
	Button submitButton;
	
	/** SmsCodeParser reads the activation code from sms*/
	SmsCodeParser smsReader = new SmsCodeParser();
	/** Handler for attempts to activate the app*/
	Handler activationHandler = new SerialInputHandler(this); 
	/** Broadcast receiver listens for an SMS containing the Activation Code */
	private ActivationSmsReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serial_input);
        initViews();
		setListeners();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();

		if (!"".equals("")){
			fillCodeFromSms();
			//create a receiver that will listen for an incoming sms 
			//containing activation code and fill in the editbox
			registerSmsReceiver();
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!"".equals("")){
			//remove the listener for sms activation code
			unregisterSmsReceiver();
		}
                
		// Drops the callback set in submitActivation, so results no longer reach this screen while
		// it is paused.
		VippieApplication.getActivationModule().getActivationHandler().clearCallback();
	}
	
	private void fillCodeFromSms(){
		//do nothing if a code was already filled in the meanwhile
		if (!smsReader.isCodeFilled()){
			//Read the sms inbox to see if it already contains an sms with activation code
			activationCodeField.setText(smsReader.readCodeFromInbox());
			//allow the next sms to be scanned for activation code
			smsReader.reset();
			Toast.makeText(this, getResources().getText(R.string.activation_sms_from_inbox), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
			//disable call button
			case KeyEvent.KEYCODE_CALL:
				// Returning true consumes the call key, so it does nothing on this screen.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {

		activationCodeField = (EditText) findViewById(R.id.serial_activation_code);
		operatorCodeField = (EditText) findViewById(R.id.seria_operator_code);
		TextView tv = (TextView) findViewById(R.id.serial_input_desc);
		//the visible fields depend on the activation mode
		switch (0) {
			case 4:
				activationCodeField.setVisibility(View.GONE);
			case 6:
				operatorCodeField.setVisibility(View.VISIBLE);
				tv.setText(R.string.serial_input_label_op);
				break;
			default:
				break;
		}
		submitButton = (Button) findViewById(R.id.serial_input_button);
		
	}

	private void setListeners() {	
		
		submitButton.setOnClickListener(new SerialInputClickListener(this));
		
	}
	
	/**
	 * Sends the typed codes to ActivationHandler launching the connection procedure
	 * */
	final void submitActivation() {
		
		//get the activation code which user typed in
		String activationCode = activationCodeField.getText().toString();
		// Both codes are read and sent, even when a field is hidden.
		String operatorCode = operatorCodeField.getText().toString();
		if(canTryActivation()){
			ActivationHandler activationHandler = VippieApplication.getActivationModule().getActivationHandler();
			activationHandler.setCallback(new ActivationResultListener(this));
			activationHandler.onTrigger(ActivationTrigger.ACTIVATION_PAGE, activationCode, operatorCode);
			// Disabled so repeated taps cannot send another request while this one is pending.
			submitButton.setEnabled(false);
			submitButton.setText(R.string.callback_status_connecting);
		}
		else{
			Toast.makeText(this, R.string.toast_serial_limit_reached, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns true if the lock period has expired and the try limit is not reached.
	 * When the limit is reached, a new lock period starts and the tries are reset.
	 * */
	private boolean canTryActivation(){
		
		SettingsStore settings = VippieApplication.getSettingsManager().getSettingsStore();
		
		long tries;
		long lockTime;
		long lockPeriod = 15 * 60 * 1000;			
		int maxTries = 5;
		
		// The timestamp is stored as a string, so a non-numeric value makes parseLong throw
		// NumberFormatException.
		lockTime = Long.parseLong(settings.getEntry("settings_key_activation_lock_timestamp").getStringValue());
		
		//has the lock time expired yet, if not then return false
		if (lockTime + lockPeriod < System.currentTimeMillis()){
			tries = settings.getEntry("settings_key_activation_try_count").getIntValue();
			if (tries < maxTries){
				return true;
			}
			else{
				settings.getEntry("settings_key_activation_lock_timestamp").setValue(Long.toString(System.currentTimeMillis()));
				settings.setValue("settings_key_activation_try_count", 0);
				settings.commit();
			}
		}
		return false;
	}
	
	/**increment the activation attempts counter*/
	final void incrementTryCount(){
		
		SettingsStore settings = VippieApplication.getSettingsManager().getSettingsStore();
		settings.setValue("settings_key_activation_try_count", settings.getEntry("settings_key_activation_try_count").getIntValue() + 1);
		settings.commit();
	}
	

	/** Register a receiver that awaits for SMS containing Activation Code*/
	private void registerSmsReceiver(){
		try{
			IntentFilter filter = new IntentFilter(ActivationCodeFromSmsBroadcastReceiver.ACTION);
			smsReceiver = new ActivationSmsReceiver(this);
			registerReceiver(smsReceiver, filter);
		} catch (Exception e){
			Logger.d("SerialInput: Error registering ActivationCode request receiver");
		}
	}
	
	/** Unregister the broadcast receiver when the activity's onPause is called*/
	private void unregisterSmsReceiver(){
		try{
			// Unregistering a receiver that is not registered throws IllegalArgumentException.
			// That case is caught and logged here.
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		} catch (Exception e){
			Logger.d("SerialInput: Error unregistering ActivationCode request receiver");
		}

	}

}
