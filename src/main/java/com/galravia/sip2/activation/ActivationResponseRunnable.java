package com.galravia.sip2.activation;

import com.galravia.sip2.http.RequestResult;

/**
 * Passes the request's answer to the handler on the looper it is posted to.
 */
class ActivationResponseRunnable implements Runnable
{
    final BaseActivationHandler handler;

    final boolean accepted;

    final RequestResult result;


    ActivationResponseRunnable(BaseActivationHandler handler, boolean accepted, RequestResult result)
    {
        this.handler = handler;
        this.accepted = accepted;
        this.result = result;
    }


    @Override
    public void run()
    {
        handler.onActivationResponse(accepted, result);
    }
}
