package com.galravia.sip2.activation;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.util.RegistrationNotifier;

/**
 * On success, broadcasts that the app is registered; on failure, hands over to the owner's
 * cannot-activate handling.
 */
class ActivationResultListener implements ActivationCallback
{
    final LicenseActivationHandler2 owner;


    ActivationResultListener(LicenseActivationHandler2 owner)
    {
        this.owner = owner;
    }


    @Override
    public void onActivationResult(boolean result, RequestResult requestResult)
    {
        if(result)
        {
            RegistrationNotifier.notifyRegistered(VippieApplication.getAppContext());
        }
        else
        {
            owner.notifyCannotActivate();
        }

    }

}
