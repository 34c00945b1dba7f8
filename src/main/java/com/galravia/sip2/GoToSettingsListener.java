/*
 * Dialog button handler that clears the shared registration-error dialog reference and opens
 * SettingsActivity from the given context.
 */
package com.galravia.sip2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galravia.sip2.settings.SettingsActivity;

final class GoToSettingsListener implements DialogInterface.OnClickListener {
    final Context context;

    GoToSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared before starting the activity so the shared reference does not outlive the closed
        // dialog.
        VippieApplication.registrationErrorDialog = null;
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }
}
