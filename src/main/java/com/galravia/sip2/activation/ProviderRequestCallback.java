package com.galravia.sip2.activation;

import com.galravia.sip2.http.ApiRequest;
import com.galravia.sip2.http.CommandType;
import com.galravia.sip2.http.HttpRequestAsyncTask;
import com.galravia.sip2.http.RequestResult;
import com.jalvatra.util.Logger;

/**
 * handler.requestCount counts requests still running; the final decision below runs only when it
 * reaches zero.
 */
class ProviderRequestCallback extends HttpRequestAsyncTask
{
    private String operatorCode;

    final OperatorCodeActivationHandler handler;


    ProviderRequestCallback(OperatorCodeActivationHandler handler, String operatorCode)
    {
        super();
        this.handler = handler;
        this.operatorCode = operatorCode;
    }


    @Override
    public ApiRequest getRequest()
    {
        ApiRequest providerWithLicenceRequest = CommandType.GET_PROVIDER_WITH_LICENCE;
        providerWithLicenceRequest.addParameters(operatorCode);
        providerWithLicenceRequest.setParameters(handler.imei, handler.secretKey,
                handler.computeCode(handler.secretKey));
        return providerWithLicenceRequest;
    }


    @Override
    public void handleResult(RequestResult result)
    {
        // Counters change before the status switch, so the zero check counts this request as
        // finished. attemptCount keeps growing across retry rounds.
        handler.requestCount--;
        handler.attemptCount++;
        switch(result.getStatus())
        {
            case OK:
                handler.status = result.getStatus();
                handler.saveSettings();
                handler.saveTimestamp();
                if(handler.callback != null)
                {
                    handler.callback.onActivationResult(true, result);
                }
                handler.initPools();
                Logger.info("OperatorCodeActivationHandler Activation passed");
                break;
            case AUTH_FAIL:
                handler.status = result.getStatus();
                if(handler.callback != null)
                {
                    handler.callback.onActivationResult(false, result);
                }
                Logger.info("OperatorCodeActivationHandler Autorization failed");
                break;
            // FAIL leaves handler.status unchanged, so an earlier OK or AUTH_FAIL from another
            // request still decides the outcome.
            case FAIL:
                Logger.info("OperatorCodeActivationHandler Response failed");
                break;
        }

	// if this was last request, react to its result
        if(handler.requestCount == 0)
        {
            // AUTH_FAIL needs nothing here, because its callback already ran above.
            switch(handler.status)
            {
                case OK:

                    // Once activated, the URLs still queued are dropped.
                    handler.urlPool.clear();
                    break;

                case FAIL:
                    // The new algorithm gives up at 8 attempts; for example, the 8th failed
                    // attempt saves the timestamp and reports failure. The old algorithm gives up
                    // only when validPages has no URLs left.
                    if(handler.useNewAlgorithm && handler.attemptCount >= 8)
                    {

                        handler.saveTimestamp();
                        if(handler.callback != null)
                        {
                            handler.callback.onActivationResult(false, result);
                        }

                    }
                    else if(!handler.useNewAlgorithm && handler.validPages.poolsEmpty())
                    {
                        if(handler.callback != null)
                        {
                            handler.callback.onActivationResult(false, result);
                        }
                    }
                    else
                    {
                        // Otherwise this starts another round: the URL pool is cleared and
                        // isSameUser sends new requests.
                        Logger.info(String.format(
                                "OperationCodeActivationHandler Number of requests: [%d/%d]",
                                handler.attemptCount,
                                8));
                        handler.urlPool.clear();
                        handler.isSameUser();
                    }
                    break;
            }

        }
    }
}
