package com.galravia.sip2.activation;

import android.os.Build;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.http.ResultStatus;
import com.galravia.sip2.model.ActivationSource;
import com.galravia.sip2.settings.SettingsStore;
import com.galravia.sip2.util.GlobalDialog;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This activation handler activates application with the activation code and the operator code
 * typed on the activation page, asking the activation servers of the URL pool in turn.
 * 
 */
public class OperatorCodeActivationHandler extends BaseActivationHandler implements ActivationSource
{
    /**
     * Filled on the first round and kept for later rounds of this handler.
     */
    String imei;

    String secretKey;

    String operatorCode;

    /**
     * Incremented for every request sent and never reset in this class.
     */
    int requestCount;

    /**
     * Reset to 0 by each activation page trigger. A value above 0 moves the next round to the next
     * valid-pool server.
     */
    int attemptCount;

    ResultStatus status = ResultStatus.FAIL;

    boolean useNewAlgorithm;

    ActivationPoolManager validPages = new ActivationPoolManager("settings_key_activation_valid_pool");

    List urlPool = new ArrayList();


    public OperatorCodeActivationHandler()
    {
        super(false);
    }


    /**
     * Activated once the server accepted the codes, which are then kept in the settings.
     */
    @Override
    public boolean activate()
    {
        SettingsStore settings = VippieApplication.getSettings().getStore();
        // Either stored code alone counts as activated.
        return !StringUtils.isBlank(settings.getSetting("settings_key_activation_code").getValue())
                || !StringUtils.isBlank(settings.getSetting("settings_key_operator_code").getValue());
    }


    @Override
    public boolean onTrigger(ActivationTrigger trigger, String... args)
    {
        if(ActivationTrigger.ACTIVATION_PAGE.equals(trigger))
        {
            // Missing arguments become empty strings, so a request can go out with empty codes.
            secretKey = args.length > 0 ? args[0] : "";
            operatorCode = args.length > 1 ? args[1] : "";
            attemptCount = 0;
            // The pools are rebuilt from the settings on every trigger.
            useNewAlgorithm = VippieApplication.getSettings().getStore().getSetting("settings_key_activation_new_alg").getBoolean();
            initPools();
            isSameUser();
        }
        return true;
    }


    /**
     * Starts a round of requests: asks for the server address when none is set, else checks the
     * internet connection first.
     */
    void isSameUser()
    {
        // With neither a primary nor a backup base URL, a dialog asks for one and no request is
        // sent.
        if(StringUtils.isBlank(getBaseUrl()))
        {
            GlobalDialog.show(new ActivationDialogFactory(this));
            return;
        }
        if(imei == null)
        {
            imei = VippieApplication.getDeviceId2();
            if(imei == null)
            {
                imei = Build.SERIAL;
            }
        }
        new ConnectionCheckThread(this).start();
    }


    /**
     * Called in the main thread when the connection check is over.
     */
    void onConnectionChecked(boolean connected)
    {
        // No connection: the callback gets FAIL and no request is sent.
        if(!connected)
        {
            Logger.info("OperatorCodeActivationHandler no internet connection");
            if(callback != null)
            {
                callback.onActivationResult(false, new RequestResult(ResultStatus.FAIL, R.string.http_connection_failed, null));
            }
            return;
        }
        if(attemptCount > 0)
        {
            String next = validPages.nextUrl();
            // An empty next URL leaves the current server in place.
            if(!"".equals(next))
            {
                useServer(next);
            }
        }
        // The pool holds only the current base URL, read after useServer may have changed it, so
        // each round sends one request.
        urlPool.clear();
        urlPool.add(getBaseUrl());
        status = ResultStatus.FAIL;
        Iterator iterator = urlPool.iterator();
        while(iterator.hasNext())
        {
            Logger.info("OperatorCodeActivationHandler request to " + iterator.next());
            requestCount++;
            new ProviderRequestCallback(this, operatorCode).execute();
        }
    }


    /**
     * The next server of the pool becomes the one asked; the first address is kept as backup.
     */
    private void useServer(String url)
    {
        SettingsStore settings = VippieApplication.getSettings().getStore();
        // The backup is written only while blank, so it keeps the first primary address through
        // later switches.
        if(StringUtils.isBlank(settings.getSetting("settings_key_activation_prefix_url_backup").getValue()))
        {
            settings.setStringSetting("settings_key_activation_prefix_url_backup",
                    settings.getSetting("settings_key_activation_prefix_url").getValue());
        }
        settings.setStringSetting("settings_key_activation_prefix_url", url);
        settings.save();
    }


    void saveSettings()
    {
        SettingsStore settings = VippieApplication.getSettings().getStore();
        // null codes are stored as empty strings, which activate() treats as absent.
        settings.setStringSetting("settings_key_activation_code", secretKey == null ? "" : secretKey);
        settings.setStringSetting("settings_key_operator_code", operatorCode == null ? "" : operatorCode);
        settings.save();
    }


    void saveTimestamp()
    {
        SettingsStore settings = VippieApplication.getSettings().getStore();
        settings.setStringSetting("settings_key_activation_timestamp", Long.toString(System.currentTimeMillis()));
        settings.save();
    }


    void initPools()
    {
        validPages.setPrimaryUrls(VippieApplication.getSettings().getStore().getSetting("settings_key_activation_valid_urls").getValue());
        validPages.reset();
    }


    protected boolean handleResult(String url, RequestResult result)
    {
        // Only an OK status counts as success.
        return ResultStatus.OK.equals(result.getStatus());
    }
}
