/*
 * Message handler that applies dialer updates to the activity by message code. The actions are:
 * reload contacts, refresh the list, show account or register state text, or install loaded
 * contact rows.
 */
package com.galravia.sip2.dialer;

import android.os.Handler;
import android.os.Message;

import com.galravia.sip2.R;
import com.galravia.sip2.contacts.ContactRow;

class DialerHandler extends Handler {

	final DialerActivity activity;
	
	DialerHandler(DialerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Unknown codes are ignored. The last case needs no break because nothing follows it.
		switch (msg.what) {
			case 3:
				activity.loadContacts();
				break;
			case 4:
				activity.contactsList.refreshContacts();
				break;
			case 5:
				// account state text
				String accountState = (String) msg.obj;
				activity.statusBar.setAccountStateVisible(true);
				activity.statusBar.setAccountStateText(activity.getString(R.string.msg_account_state) + ": " + accountState);
				break;
			case 8:
				// register state text
				String registerState = (String) msg.obj;
				activity.statusBar.setRegisterStateText(registerState);
				break;
			case 2:
				// contacts loaded
				ContactRow[] data = (ContactRow[]) msg
						.obj;
				activity.contactsList.setMessage(null);
				activity.contactsList.setContacts(data);
				// Reapplying the dialpad number keeps the current filter in force on the newly
				// loaded rows.
				activity.contactsList.setFilter(activity.dialpad.getNumber());
		}
	}
	
}
