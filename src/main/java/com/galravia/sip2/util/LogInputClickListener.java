package com.galravia.sip2.util;

import android.view.View;
import android.widget.EditText;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.log.LogStorage;

/**
 * Saves the sender and sends the log with the description by e-mail.
 */
class LogInputClickListener implements View.OnClickListener {
	final LogCollectorInputActivity activity;
	final EditText emailField;
	final EditText descriptionField;

	LogInputClickListener(LogCollectorInputActivity activity, EditText emailField, EditText descriptionField) {
		this.activity = activity;
		this.emailField = emailField;
		this.descriptionField = descriptionField;
	}

	@Override
	public void onClick(View v) {
		String email = emailField.getText().toString().trim();
		String description = descriptionField.getText().toString();
		// The sender is saved before sending, even when it is empty.
		LogCollectorInputActivity.saveSender(email);

		LogMailSender sender = new LogMailSender(activity.getApplicationContext(), email, description);
		LogStorage storage = VippieApplication.getLogStorage();

		// Without a log storage the mail is still offered, without an attachment.
		if (storage != null) {
			storage.readAsync(sender);
		} else {
			sender.send(null);
		}

		// Finishes at once. The sender uses the application context, so it does not depend on this
		// activity.
		activity.finish();
	}
}
