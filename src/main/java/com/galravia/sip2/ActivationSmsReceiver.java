/*
 * Takes the activation code delivered by an SMS broadcast and places it in the SerialInput code
 * field, without submitting it.
 */
package com.galravia.sip2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galravia.sip2.activation.ActivationCodeFromSmsBroadcastReceiver;

class ActivationSmsReceiver extends BroadcastReceiver {

    final SerialInput serialInput;

    ActivationSmsReceiver(SerialInput serialInput) {
        this.serialInput = serialInput;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String serial = intent.getStringExtra(ActivationCodeFromSmsBroadcastReceiver.EXTRA_CODE);
        // A null or empty extra is ignored, so neither the field nor the SMS reader is touched; an
        // accepted code stops the reader and shows a confirmation toast.
        if (serial != null && !"".equals(serial)) {
            serialInput.activationCodeField.setText(serial);
            serialInput.smsReader.stop();

            Toast.makeText(
                    serialInput,
                    serialInput.getResources().getText(
                            R.string.activation_sms_received), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
