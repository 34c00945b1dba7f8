/*
 * Forwards any click on the view it is attached to straight to SerialInput.submitActivation.
 */
package com.galravia.sip2;

import android.view.View;

class SerialInputClickListener implements View.OnClickListener {

    final SerialInput serialInput;

    SerialInputClickListener(SerialInput serialInput) {
        this.serialInput = serialInput;
    }

    @Override
    public void onClick(View view) {
        serialInput.submitActivation();
    }
}
