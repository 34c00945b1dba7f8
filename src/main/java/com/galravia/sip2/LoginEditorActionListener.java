package com.galravia.sip2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginScreen loginScreen;

    LoginEditorActionListener(LoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        InputMethodManager imm = (InputMethodManager) loginScreen.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any action id triggers login, and returning false leaves the event unconsumed for the
        // default editor handling.
        imm.hideSoftInputFromWindow(loginScreen.passwordField.getWindowToken(), 0);
        loginScreen.startLogin();
        return false;
    }
}
