package com.galravia.sip2.activation;

import android.content.Context;
import android.os.Build;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.Logger;

/**
 * 
 * This activation handler activates application when SIP registration is examined.
 * 
 */
public class LicenseActivationHandler2 extends BaseActivationHandler
{
    public LicenseActivationHandler2()
    {
        this(false);
    }


    public LicenseActivationHandler2(boolean requireSameUser)
    {
        super(requireSameUser);
        this.setCallback(new ActivationResultListener(this));

    }


    @Override
    public boolean activate()
    {
        return super.activate();
    }


    /**
     * Only a SIP registration starts a check; every trigger reports true.
     */
    @Override
    public boolean onTrigger(ActivationTrigger trigger, String... args)
    {
        if(ActivationTrigger.ON_SIP_REGISTRATION.equals(trigger))
        {
            isSameUser();
        }
        return true;
    }


    /**
     * Sends a license request only when the local activate() check fails.
     */
    private void isSameUser()
    {
        if(!activate())
        {
            activateRequest(buildActivationUrl(), false);
        }
    }


    private String buildActivationUrl()
    {
        // Falls back to the hardware serial when no device id is available.
        String imei = VippieApplication.getDeviceId2();
        if(imei == null)
        {
            imei = Build.SERIAL;
        }
        String url = String.format(getBaseUrl() + "?f=license&imei=%s&provider=%s&system=Android&id=3&iac=%s", imei, "vshop",
                computeCode("vshop"));
        // When requireSameUser is set, the configured login is added as an extra query parameter.
        if(requireSameUser)
        {
            url += "&login=" + VippieApplication.getSettings().getLogin();
        }
        return url;
    }
    

    /**
     * Acts only while the SIP account is registered or registering. It restarts the service,
     * attaches a listener that ends calls, and posts the cannot-activate message with the app name
     * filled in.
     */
    final void notifyCannotActivate()
    {
        SipAccountManager sipManager;
        try
        {
            sipManager = VippieApplication.getSipManager();
            if(sipManager.isRegistered() || sipManager.isRegistering())
            {
                VippieApplication.restartService();
                SipCallManager session = sipManager.getCallManager();
                session.addListener(new ActivationSipCallback(this, session));
                Context appContext = VippieApplication.getAppContext();
                VippieApplication.postHandlerMessage(String.format(appContext
                        .getText(R.string.toast_cannot_activate).toString(), appContext
                        .getText(R.string.app_name).toString()));
            }
        }
        catch(Exception e)
        {   
            // Any failure here is logged and swallowed.
            Logger.logException(e);
            

        }
    }


}
