/*
 * Handles a choice from a contact's list of addresses by running the preset action on the chosen
 * one.
 */
package com.galravia.sip2;

import android.content.Context;
import android.content.DialogInterface;

import com.galravia.sip2.contacts.PhoneNumberList;
import com.jalvatra.util.Uri;

final class ContactUriChoiceListener implements android.content.DialogInterface.OnClickListener {
    final PhoneNumberList uriProvider;
    final Context context;
    final int action;

    ContactUriChoiceListener(PhoneNumberList uriProvider, Context context, int action) {
        this.uriProvider = uriProvider;
        this.context = context;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's position, so the dialog items must be in the same order as
        // getUris(); a position past its end throws.
        Uri uri = uriProvider.getUris()[which];
        VippieApplication.handleUriAction(context, uri, action);
        dialog.dismiss();
    }
}
