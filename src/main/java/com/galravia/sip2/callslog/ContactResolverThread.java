package com.galravia.sip2.callslog;

import com.jalvatra.calls.CallRecord;

class ContactResolverThread extends Thread {
    final CallsLogAdapter2 adapter;

    ContactResolverThread(final CallsLogAdapter2 adapter) {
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
