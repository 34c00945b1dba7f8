/*
 * Turns the SIP registration result during login into the next screen. A 200 marks the first run
 * done, opens DialerActivity with a BALANCE flag and closes the login screen; a 403 shows an
 * authentication error and any other code a server error, and both failures shut the SIP manager
 * down and reset the application. Every result detaches the screen's registration listener and
 * dismisses its progress dialog, which this class assumes the login button already created.
 */
package com.galravia.sip2;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipRegistrationListener;

class SipLoginListener implements SipRegistrationListener {

    final SipLoginScreen loginScreen;

    SipLoginListener (SipLoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onOpen(SipAccountManager sipAccountManager) {

    }

    @Override
    public void onReady(SipAccountManager sipAccountManager) {

    }

    @Override
    public void onRegistrationResult(SipAccountManager sipAccountManager, int code, int errorCode, String method) {
        Log.d("TEST", "" + code);
        if (code == 200) {

            SettingsStore editable = VippieApplication.getSettings().edit();
            // The first-run flag is cleared and committed only on a successful registration.
            editable.getEntry("settings_key_first_run").setValue(false);
            editable.commit();

            // Detached before leaving the screen so later registration results no longer reach
            // this finishing activity.
            loginScreen.sipAccountManager.removeRegistrationListener(loginScreen.registrationListener);
            loginScreen.progressDialog.dismiss();
            Intent intent = new Intent(loginScreen, DialerActivity.class);
            intent.putExtra("BALANCE", true);
            loginScreen.startActivity(intent);

            loginScreen.finish();
        }

        else if (code == 403) {

            // Built on loginScreen.context and kept in alertDialog; its OK button only closes it.
            loginScreen.alertDialog = new AlertDialog.Builder(loginScreen.context).setTitle(
                    loginScreen.getText(R.string.login_button_login)).setMessage(
                    loginScreen.getText(R.string.regstate_authentification_error)).setPositiveButton(
                    android.R.string.yes, new LoginAuthDialogListener(this)).show();
            // Teardown order is listener removal, manager shutdown, application reset, then
            // dismissing the progress dialog; the server-error branch repeats the same steps.
            loginScreen.sipAccountManager.removeRegistrationListener(loginScreen.registrationListener);
            loginScreen.sipAccountManager.shutdown();
            VippieApplication.resetApplication();
            loginScreen.progressDialog.dismiss();

        }
        else {
            // Any code other than 200 and 403, including 0, is reported here as a server error.
            loginScreen.alertDialog =
                            new AlertDialog.Builder(loginScreen.context).setTitle(
                                            loginScreen
                                                            .getText(R.string.login_button_login))
                                            .setMessage(
                                                            loginScreen
                                                                            .getText(R.string.regstate_authentification_server_error))
                                            .setPositiveButton(android.R.string.yes,
                                                            new LoginServerErrorDialogListener(
                                                                            this)).show();

            loginScreen.sipAccountManager.removeRegistrationListener(loginScreen.registrationListener);
            loginScreen.sipAccountManager.shutdown();
            VippieApplication.resetApplication();
            loginScreen.progressDialog.dismiss();

        }
    }

    @Override
    public void onClose(SipAccountManager sipAccountManager) {

    }

    @Override
    public void onRegistrationStarted(SipAccountManager sipAccountManager) {

    }
}
