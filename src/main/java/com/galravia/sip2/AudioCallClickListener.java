/*
 * Places an audio-only SIP call to a fixed URI when the view it is attached to is clicked.
 */
package com.galravia.sip2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

final class AudioCallClickListener implements View.OnClickListener {
    final SipUri uri;
    final Context context;
    final Dialog dialog;

    AudioCallClickListener(SipUri uri, Context context, Dialog dialog) {
        this.uri = uri;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // The false flag requests a call without video; on SipException the activity is not
            // finished and the error is only logged.
            VippieApplication.getSipManager().getCallManager().makeCall(uri, false);
            VippieApplication.finishActivity(context);
        }
        catch (SipException e) {
            Logger.info(e);
        }

        // Dismissed on both paths, so a failed call still closes the dialog.
        dialog.dismiss();
    }
}
