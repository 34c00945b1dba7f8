/*
 * Handles message code 1 for the SerialInput screen by re-enabling the submit button and restoring
 * its label; other codes are ignored.
 */
package com.galravia.sip2;

import android.os.Handler;
import android.os.Message;

class SerialInputHandler extends Handler {

    final SerialInput serialInput;

    SerialInputHandler(SerialInput serialInput) {
        this.serialInput = serialInput;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                serialInput.submitButton.setEnabled(true);
                serialInput.submitButton.setText(R.string.serial_input_button);
                break;
        }
    }
}
