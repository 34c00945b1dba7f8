package com.galravia.sip2.contacts;

import android.content.Intent;

/**
 * Mode in which the contacts activity is started.
 */
public enum ContactsMode {
	NORMAL,
	PICK_PHONE_NUMBER;

	private static final String EXTRA_MODE = "contacts_mode";

	public void applyTo(Intent intent) {
		// Stored by constant name, so renaming a constant breaks intents built with the old name.
		intent.putExtra(EXTRA_MODE, name());
	}

	public static ContactsMode fromIntent(Intent intent) {
		ContactsMode mode = NORMAL;
		String name = intent != null ? intent.getStringExtra(EXTRA_MODE) : null;
		if (name != null) {
			// valueOf throws IllegalArgumentException on an unknown name; a null intent or a
			// missing extra gives NORMAL.
			mode = valueOf(name);
		}
		return mode;
	}
}
