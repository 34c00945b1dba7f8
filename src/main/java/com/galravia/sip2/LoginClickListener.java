/*
 * Login button handler for LoginScreen that calls startLogin only when both fields hold
 * non-whitespace text; otherwise it writes just a debug log line.
 */
package com.galravia.sip2;

import android.util.Log;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginScreen loginScreen;

    LoginClickListener(LoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onClick(View view) {

        String userName = loginScreen.usernameField.getText().toString();
        String password = loginScreen.passwordField.getText().toString();
        if (userName == null || userName.trim().equals("") || password == null || password.trim().equals("")) {
            Log.d("TEST", "EMpty FIELDS");
        } else {
            loginScreen.startLogin();
        }
    }
}
