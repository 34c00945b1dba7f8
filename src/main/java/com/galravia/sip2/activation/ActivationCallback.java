package com.galravia.sip2.activation;

import com.galravia.sip2.http.RequestResult;

public interface ActivationCallback
{
    /**
     * Called on the main thread. success is true only for an accepted request.
     */
    void onActivationResult(boolean success, RequestResult result);
}
