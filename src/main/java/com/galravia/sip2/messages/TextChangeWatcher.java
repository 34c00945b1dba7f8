package com.galravia.sip2.messages;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
	final RequiredFieldsValidator validator;

	TextChangeWatcher(RequiredFieldsValidator validator) {
		this.validator = validator;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Revalidates the required fields after every edit to the watched text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		this.validator.updateState();
	}
}
