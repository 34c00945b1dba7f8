package com.galravia.sip2.activation;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.http.ResultStatus;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorCodeWithUserDataActivationHandler extends OperatorCodeActivationHandler
{
    /**
     * Returns true only for an OK reply to a sip_data request whose body parses as JSON. A
     * provider_data reply changes nothing and returns false.
     */
    @Override
    protected boolean handleResult(String url, RequestResult result)
    {
        boolean ok = false;
        if(ResultStatus.OK.equals(result.getStatus()))
        {
            // Only the first result entry is read.
            String response = result.getResults()[0];
            // An empty reply or "-1" means the operator code was not accepted.
            if("".equals(response) || "-1".equals(response))
            {
                Logger.info("OperatorCodeWithUserDataActivationHandler Invalid operator code");
            }
            else
            {
                if(url.contains("?f=sip_data&"))
                {
                    try
                    {
                        parseSipData(response);
                        Logger.info("OperatorCodeWithUserDataActivationHandler Sip user data correctly parsed from server");
                        saveSettings();
                        ok = true;
                    }
                    catch(JSONException e)
                    {
                        Logger.infoWithCause(
                                "OperatorCodeWithUserDataActivationHandler Problem with parsing JSON response",
                                e);
                    }                   
                }
                if(url.contains("?f=provider_data&"))
                {
                }
            }
        }
        else
        {
            Logger.warning("OperatorCodeWithUserDataActivationHandler Problem with connection to server");
        }
        return ok;
    }

    
    private void parseSipData(String responseText) throws JSONException{
        JSONObject json = new JSONObject(responseText);

        SettingsStore settings = VippieApplication.getSettings().getStore();

        // A value that reads as the literal "null" is skipped and keeps the stored setting. A
        // missing key gives "" and does overwrite it.
        String login = json.optString("SipLogin");
        String password = json.optString("SipPassword");
        String server = json.optString("SipDomain");
        
        if(!login.equals("null")){
        	settings.getSetting("settings_key_user_name").setValue(login);
        }
        if(!password.equals("null")){
        	settings.getSetting("settings_key_password").setValue(password);
        }
        
        settings.save();
    };
    
    
}
