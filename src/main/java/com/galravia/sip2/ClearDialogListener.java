/*
 * Drops the shared registration-error dialog reference when any button of that dialog is pressed.
 */
package com.galravia.sip2;

import android.content.DialogInterface;

final class ClearDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VippieApplication.registrationErrorDialog = null;
    }
}
