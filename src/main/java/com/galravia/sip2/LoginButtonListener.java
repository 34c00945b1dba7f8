/*
 * Starts SIP login from the SipLoginScreen button: it saves the entered credentials, marks the app
 * running, hooks the screen's registration listener into the SIP manager and shows a progress
 * dialog.
 */
package com.galravia.sip2;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.galravia.sip2.settings.SettingsStore;

class LoginButtonListener implements View.OnClickListener {

    final SipLoginScreen loginScreen;


    LoginButtonListener(SipLoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onClick(View view) {

        String userName = loginScreen.usernameField.getText().toString();
        String password = loginScreen.passwordField.getText().toString();
        // A blank username or password only writes a debug line, so nothing is saved and no login
        // starts.
        if (userName == null || userName.trim().equals("") || password == null || password.trim().equals("")) {
            Log.d("TEST", "EMpty FIELDS");
        } else {

            SettingsStore editable = VippieApplication.getSettings().edit();
            editable.getEntry("settings_key_user_name").setValue(loginScreen.usernameField.getText().toString().trim());
            editable.getEntry("settings_key_password").setValue(loginScreen.passwordField.getText().toString().trim());
            editable.commit();

            try {
                VippieApplication.setRunning(true);
                VippieApplication.startNetworkMonitoring();
                loginScreen.sipAccountManager = VippieApplication.getSipManager();
                // Keeping the manager on the screen lets the registration callback later remove
                // its listener and shut the manager down.
                loginScreen.sipAccountManager.addRegistrationListener(loginScreen.registrationListener);

                loginScreen.progressDialog = new ProgressDialog(loginScreen.context);
                loginScreen.progressDialog.setTitle(loginScreen.getText(R.string.login_button_login));

                // SipLoginListener dismisses this dialog on every registration result it receives.
                loginScreen.progressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
