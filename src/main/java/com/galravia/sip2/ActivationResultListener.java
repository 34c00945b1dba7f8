/*
 * Reacts to the outcome of a serial-number activation for the SerialInput screen. Success replaces
 * that screen with Main; failure schedules the submit button to be re-armed and shows a toast
 * picked from the result status.
 */
package com.galravia.sip2;

import android.content.Intent;
import android.widget.Toast;

import com.galravia.sip2.activation.ActivationCallback;
import com.galravia.sip2.http.RequestResult;

class ActivationResultListener implements ActivationCallback {

    final SerialInput serialInput;

    ActivationResultListener(SerialInput serialInput) {
        this.serialInput = serialInput;
    }

    @Override
    public void onActivationResult(boolean success, RequestResult result) {
        if (success) {
            Intent intent = new Intent(serialInput, Main.class);
            serialInput.startActivity(intent);
            // Finishing SerialInput removes it from the back stack, so Back does not return to the
            // activation form.
            serialInput.finish();
        } else {
            // Message code 1 is posted 500 ms later on the screen's handler; SerialInputHandler
            // treats that code by re-enabling and relabelling the submit button.
            serialInput.activationHandler.sendEmptyMessageDelayed(1, 500);
            switch (result.getStatus()) {
                // An OK status that still arrives with success false is counted like an
                // authentication failure: the try count rises and an incorrect-serial toast
                // appears.
                case OK:
                case AUTH_FAIL: {
                    serialInput.incrementTryCount();
                    int stringId;
                    // Switching on the constant 0 always takes the default branch, so
                    // toast_serial_incorrect is the message shown.
                    switch (0) {
                        case 4:
                        case 6:
                            stringId = R.string.toast_serial_incorrect_op;
                            break;
                        default:
                            stringId = R.string.toast_serial_incorrect;
                            break;
                    }
                    Toast.makeText(serialInput, stringId, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Statuses other than OK, AUTH_FAIL and FAIL get no toast, only the delayed button
                // reset.
                case FAIL:
                    Toast.makeText(serialInput, R.string.regstate_server_error,
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    }
}
