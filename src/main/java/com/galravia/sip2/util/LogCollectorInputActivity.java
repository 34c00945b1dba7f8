/*
 * Shows the log submission form. The email field is prefilled with the sender saved in app
 * settings, and the send button gets a LogInputClickListener holding this activity and both text
 * fields. saveSender writes a sender back to the same setting.
 */
package com.galravia.sip2.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.util.Logger;

public class LogCollectorInputActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestWindowFeature is rejected once content
		// has been set.
		configureWindow();
		setContentView(R.layout.log_input_dialog);
		EditText emailField = (EditText) findViewById(R.id.email);
		String savedSender = loadSavedSender();
		Logger.info("Saved sender: " + savedSender);
		emailField.setText(savedSender);
		EditText descriptionField = (EditText) findViewById(R.id.description);
		Button submitBtn = (Button) findViewById(R.id.send_btn);
		submitBtn.setOnClickListener(new LogInputClickListener(this, emailField, descriptionField));
	}



	private void configureWindow() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Low-density screens also pan the window so the focused field stays visible above the
		// keyboard; every density starts with the keyboard hidden.
		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}



	/**
	 * Loads saved sender from app settings.
	 * 
	 * @return saved sender
	 */
	private static String loadSavedSender() {
		return VippieApplication.getSettings().getLogSender();
	}



	/**
	 * Saves sender to app settings.
	 * 
	 * @param sender sender to save
	 */
	static void saveSender(String sender) {
		VippieApplication.getSettings().setLogSender(sender);
	}
}
