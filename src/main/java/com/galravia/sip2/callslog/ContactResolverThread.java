/*
 * Background thread that resolves the contact of each record in the adapter's call array, so that
 * drawing rows rarely has to query the contacts database itself.
 */
package com.galravia.sip2.callslog;

import com.jalvatra.calls.CallRecord;

class ContactResolverThread extends Thread {
    final BaseCallsLogAdapter adapter;

    ContactResolverThread(final BaseCallsLogAdapter adapter) {
        this.adapter = adapter;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        for (final CallRecord call : this.adapter.calls) {
            this.adapter.resolveContact(call);
        }
    }
}
