/*
 * Answers every subscription status change by asking ContactsActivity for a non-forced refresh,
 * for any URI. Changes to the subscription itself are ignored.
 */
package com.galravia.sip2.contacts;

import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipUri;

class ContactsActivityListener implements SipEventListener {
    final ContactsActivity activity;

    ContactsActivityListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscriptionStatusChanged(SipUri uri, int status, String note) {
        activity.requestRefresh(false);
    }

    @Override
    public void onSubscriptionChanged(SipUri uri, int status) {
        return;
    }
}
