/*
 * Serves as the OK-button handler of the authentication-error dialog built by SipLoginListener; it
 * keeps that listener but acts on nothing.
 */
package com.galravia.sip2;

import android.content.DialogInterface;

class LoginAuthDialogListener implements android.content.DialogInterface.OnClickListener {
    final SipLoginListener listener;

    LoginAuthDialogListener(SipLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog just closes.
    }
}
