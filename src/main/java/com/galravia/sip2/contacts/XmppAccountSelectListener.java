/*
 * Keeps the activity's current XMPP account in step with the spinner selection, taking it from the
 * activity's account list by position.
 */
package com.galravia.sip2.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.galravia.sip2.service.xmpp.XmppAccount;

class XmppAccountSelectListener implements AdapterView.OnItemSelectedListener {
	final XmppContactActivity activity;

	XmppAccountSelectListener(XmppContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		activity.account = (XmppAccount) activity.accounts.get(position);
	}

	/**
	 * Clearing the selection leaves the last chosen account in place.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
