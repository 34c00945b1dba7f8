/*
 * Registers as a SIP event listener for SipLoginScreen but leaves both subscription callbacks
 * empty, so subscription status and change events are ignored.
 */
package com.galravia.sip2;

import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipUri;

class SipLoginCallbacks implements SipEventListener {

    final SipLoginScreen loginScreen;

    SipLoginCallbacks(SipLoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    @Override
    public void onSubscriptionStatusChanged(SipUri uri, int code, String message) {

    }

    @Override
    public void onSubscriptionChanged(SipUri uri, int status) {

    }
}
