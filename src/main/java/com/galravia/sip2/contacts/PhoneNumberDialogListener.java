/*
 * Handles a choice in the phone number dialog. The clicked position indexes the URI array of the
 * PhoneNumberList, so the dialog items must come from that list's labels in the same order.
 */
package com.galravia.sip2.contacts;

import android.content.DialogInterface;

class PhoneNumberDialogListener implements DialogInterface.OnClickListener {
    final ContactsActivity activity;
    final PhoneNumberList phoneNumbers;

    PhoneNumberDialogListener(ContactsActivity activity, PhoneNumberList phoneNumbers) {
        this.activity = activity;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        this.activity.returnPickedUri(this.phoneNumbers.getUris()[position]);
        dialog.dismiss();
    }
}
