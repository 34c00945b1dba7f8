package com.galravia.sip2.activation;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.settings.Setting;
import com.galravia.sip2.settings.SettingsStore;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

import java.security.MessageDigest;

/**
 * Common part of the handlers that activate the application against the activation server.
 */
public abstract class BaseActivationHandler implements ActivationHandler
{
    /**
     * When true, an activation counts only for the login that was activated.
     */
    protected boolean requireSameUser;

    ActivationCallback callback;


    public BaseActivationHandler(boolean requireSameUser)
    {
        this.requireSameUser = requireSameUser;
    }


    /**
     * The server accepted an activation request before (for the current user, when required).
     */
    @Override
    public boolean activate()
    {
        SettingsStore settings = VippieApplication.getSettings().getStore();
        Setting lastUser = settings.getSetting("settings_key_last_activated_username");
        String activatedUser = lastUser.getValue();
        // An unset or default value means no request has been accepted yet.
        if(activatedUser == null || activatedUser.equals(lastUser.getDefaultValue()))
        {
            return false;
        }
        // Example: activated as "user1", with requireSameUser true and login "user2", gives false.
        return !requireSameUser || activatedUser.equals(VippieApplication.getSettings().getLogin());
    }


    @Override
    public void setCallback(ActivationCallback callback)
    {
        this.callback = callback;
    }


    @Override
    public void clearCallback()
    {
        this.callback = null;
    }


    /**
     * Sends the activation request; blocking runs it in the calling thread.
     */
    protected void activateRequest(String url, boolean blocking)
    {
        ActivationRequestThread request = new ActivationRequestThread(this, url);
        if(blocking)
        {
            // run() instead of start(): the caller waits for the network. The answer is still
            // posted to the main looper, so the callback comes later.
            request.run();
        }
        else
        {
            request.start();
        }
    }


    /**
     * Called by the request with the server's answer.
     */
    void onActivationResponse(boolean accepted, RequestResult result)
    {
        // Only an accepted answer records the login and time. The callback is told either way.
        if(accepted)
        {
            SettingsStore settings = VippieApplication.getSettings().getStore();
            settings.setStringSetting("settings_key_last_activated_username", VippieApplication.getSettings().getLogin());
            settings.setStringSetting("settings_key_activation_timestamp", Long.toString(System.currentTimeMillis()));
            settings.save();
        }
        // Read once into a local, so a clearCallback between the check and the call cannot make it
        // null.
        ActivationCallback cb = callback;
        if(cb != null)
        {
            cb.onActivationResult(accepted, result);
        }
    }


    String getBaseUrl()
    {
        SettingsStore settings = VippieApplication.getSettings().getStore();
        String url = settings.getSetting("settings_key_activation_prefix_url").getValue();
        // Falls back to the backup prefix when the primary is blank. The result may still be
        // blank.
        if(StringUtils.isBlank(url))
        {
            url = settings.getSetting("settings_key_activation_prefix_url_backup").getValue();
        }
        return url;
    }


    /**
     * Check code sent with a request ("iac"): hex MD5 of the given value.
     */
    String computeCode(String value)
    {
        StringBuilder code = new StringBuilder();
        try
        {
            // String.valueOf turns null into "null", so a null value still hashes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes("UTF-8"));
            for(int i = 0; i < digest.length; i++)
            {
                // Each byte becomes two lowercase hex digits, so 16 bytes give 32 characters. The
                // result is an empty string if hashing fails.
                code.append(String.format("%02x", digest[i] & 0xff));
            }
        }
        catch(Exception e)
        {
            Logger.logException(e);
        }
        return code.toString();
    }
}
