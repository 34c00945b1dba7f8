package com.galravia.sip2.contacts;

import android.content.DialogInterface;

class PhoneNumberDialogListener implements DialogInterface.OnClickListener {
    final ContactsActivity activity;
    final PhoneNumberList m_phoneNumbers;

    PhoneNumberDialogListener(ContactsActivity activity, PhoneNumberList phoneNumbers) {
        this.activity = activity;
        this.m_phoneNumbers = phoneNumbers;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        this.activity.returnPickedUri(this.m_phoneNumbers.getUris()[position]);
        dialog.dismiss();
    }
}
