package com.galravia.sip2.activation;

import com.jalvatra.sip.CallListenerAdapter;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.sip.SipException;
import com.jalvatra.util.Logger;

/**
 * Installed after activation fails. It ends each call reported by a call change, so calls cannot
 * continue while this listener is attached.
 */
class ActivationSipCallback extends CallListenerAdapter
{
    final LicenseActivationHandler2 activation;

    final SipCallManager session;


    ActivationSipCallback(LicenseActivationHandler2 activation, SipCallManager session)
    {
        super();
        this.activation = activation;
        this.session = session;
    }


    @Override
    public void onCallsChanged(SipCall[] calls, SipCall call)
    {
        super.onCallsChanged(calls, call);
        if(call != null)
        {
            try
            {
                session.terminateCall(call);
            }
            catch(SipException e)
            {
                // A failed termination is only logged; the listener stays attached.
                Logger.logException(e);
            }
        }
    }
}
