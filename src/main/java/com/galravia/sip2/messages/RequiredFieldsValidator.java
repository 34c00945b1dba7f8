/*
 * Enables a view only while every watched EditText has non-blank text. Each watched field gets the
 * same shared TextWatcher. The enabled state is recomputed whenever a field is added or removed.
 */
package com.galravia.sip2.messages;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RequiredFieldsValidator {
	// fields are checked for trimmed string == ""
	private final Set fields = new CopyOnWriteArraySet();
	private final TextWatcher watcher = new TextChangeWatcher(this);

	private View view;

	public RequiredFieldsValidator(View view) {
		this.view = view;
	}

	public void watch(EditText field) {
		field.addTextChangedListener(this.watcher);
		this.fields.add(field);
		updateState();
	}

	/**
	 * A field that is not being watched is left alone, and the view state is not recomputed.
	 */
	public void unwatch(EditText field) {
		if (this.fields.contains(field)) {
			field.removeTextChangedListener(this.watcher);
			this.fields.remove(field);
			updateState();
		}
	}

	final void updateState() {
		if (allFilled()) {
			this.view.setEnabled(true);
		} else {
			this.view.setEnabled(false);
		}
	}

	/**
	 * Text is trimmed first, so "  " counts as empty. With no watched fields the loop never runs
	 * and the result is true, so the view is enabled.
	 */
	private boolean allFilled() {
		boolean allFilled = true;
		for (Iterator it = this.fields.iterator(); it.hasNext(); ) {
			EditText field = (EditText) it.next();
			String value = field.getText().toString().trim();
			if (value.equals("")) {
				allFilled = false;
				break;
			}
		}
		return allFilled;
	}
}
