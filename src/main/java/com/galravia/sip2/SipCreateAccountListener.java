package com.galravia.sip2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SipCreateAccountListener implements View.OnClickListener {
    /** Provider's page for new accounts; the button is hidden while it is empty. */
    static final String CREATE_ACCOUNT_URL = "";

    final SipLoginScreen loginScreen;

    SipCreateAccountListener(SipLoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onClick(View view) {
        openCreateAccountPage(loginScreen);
    }

    /**
     * Starts the view intent only when CREATE_ACCOUNT_URL is non-empty. Otherwise the click does
     * nothing.
     */
    static void openCreateAccountPage(Activity activity) {
        if (!"".equals(CREATE_ACCOUNT_URL)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CREATE_ACCOUNT_URL)));
        }
    }
}
