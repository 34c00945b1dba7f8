package com.galravia.sip2;

import android.view.View;

/**
 * Opens the same create-account page as SipCreateAccountListener, from the login screen.
 */
class LoginCreateAccountListener implements View.OnClickListener {
    final LoginScreen loginScreen;

    LoginCreateAccountListener(LoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onClick(View view) {
        SipCreateAccountListener.openCreateAccountPage(loginScreen);
    }
}
