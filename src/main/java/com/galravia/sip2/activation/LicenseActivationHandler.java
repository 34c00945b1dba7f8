package com.galravia.sip2.activation;

import android.os.Build;

import com.galravia.sip2.VippieApplication;

/**
 * 
 * This activation handler activates application with the code typed on the activation page.
 * 
 */
public class LicenseActivationHandler extends BaseActivationHandler
{
    public LicenseActivationHandler()
    {
        super(false);
    }


    @Override
    public boolean onTrigger(ActivationTrigger trigger, String... args)
    {
        // Sends a request only from the activation page with a code. Every trigger returns true.
        if(ActivationTrigger.ACTIVATION_PAGE.equals(trigger) && args.length > 0)
        {
            activateRequest(buildActivationUrl(args[0]), false);
        }
        return true;
    }


    private String buildActivationUrl(String code)
    {
        String imei = VippieApplication.getDeviceId2();
        if(imei == null)
        {
            // Without a device id, the build serial goes in the imei parameter.
            imei = Build.SERIAL;
        }
        // iac is the MD5 hex of the code alone.
        return String.format(getBaseUrl() + "?f=license&imei=%s&code=%s&system=Android&iac=%s", imei, code,
                computeCode(code));
    }
}
