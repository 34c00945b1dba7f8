package com.galravia.sip2.activation;

import android.webkit.URLUtil;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.SettingsStore;
import com.galravia.sip2.util.XorDecoder;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands out activation URLs at random without repeats, drawing from the primary pool until it is
 * empty and only then from the secondary one. What is left in both pools is stored under
 * settingsKey after every draw.
 */
public class ActivationPoolManager
{
    private LinkedList primaryPool;
    private LinkedList secondaryPool;
    private List configuredPrimary;
    private List configuredSecondary;
    private boolean reloadRequested;
    private String settingsKey;


    public ActivationPoolManager(String settingsKey)
    {
        primaryPool = new LinkedList();
        secondaryPool = new LinkedList();
        configuredPrimary = new LinkedList();
        configuredSecondary = new LinkedList();
        reloadRequested = false;
        this.settingsKey = settingsKey;
    }


    /**
     * Returns "" once both pools are used up and no reload is requested. Stored state is loaded
     * first, so a reset happens only when the stored pools are empty too.
     */
    public String nextUrl()
    {
        if(poolsEmpty())
        {
            loadFromSettings();
        }

        if(reloadRequested && poolsEmpty())
        {
            reset();
        }

        String url = pickRandom(primaryPool);
        if("".equals(url))
        {
            url = pickRandom(secondaryPool);
        }

        // Saved after every draw, so a URL that was handed out stays removed across restarts.
        saveToSettings();
        return url;
    }


    private String pickRandom(List pool)
    {
        // Removes the chosen entry. Math.random() is below 1, so the index is always in [0,
        // size-1]; for example, size 3 and 0.7 give index 2.
        return pool.size() > 0 ? (String)pool.remove((int)(Math.random() * pool.size())) : "";
    }


    public void reset()
    {
        primaryPool.clear();
        secondaryPool.clear();

        primaryPool.addAll(configuredPrimary);
        secondaryPool.addAll(configuredSecondary);
    }


    private void saveToSettings()
    {
        JSONObject obj = new JSONObject();

        try
        {
            obj.put("primaryPool", new JSONArray(primaryPool));
            obj.put("secondaryPool", new JSONArray(secondaryPool));
        }
        catch(JSONException e1)
        {
            Logger.logException(e1);
        }

        SettingsStore settings = VippieApplication.getSettings().getStore();
        String objEnc = obj.toString();
        // The JSON text goes through XorDecoder with this key before it is stored;
        // loadFromSettings passes the stored text through the same call with the same key.
        objEnc = new XorDecoder("YOUR_SETTINGS_CIPHER_KEY", new byte[][]{obj.toString().getBytes()}).decode();
        settings.setStringSetting(settingsKey, objEnc);

        settings.save();
    }


    private void loadFromSettings()
    {
        String objEnc = VippieApplication.getSettings().getStore().getSetting(settingsKey).getValue();
        String objDec = new XorDecoder("YOUR_SETTINGS_CIPHER_KEY", new byte[][]{objEnc.getBytes()}).decode();

        // An empty decoded value leaves both pools as they were.
        if(!objDec.isEmpty())
        {
            try
            {
                JSONObject obj = new JSONObject(objDec);

                JSONArray array = obj.getJSONArray("primaryPool");
                // Entries are appended to the current pools; nextUrl calls this only when both are
                // empty.
                for(int i = 0; i < array.length(); i++)
                {
                    primaryPool.add(array.getString(i));
                }

                array = obj.getJSONArray("secondaryPool");
                for(int i = 0; i < array.length(); i++)
                {
                    secondaryPool.add(array.getString(i));
                }
            }
            catch(JSONException ex)
            {
                // On a parse error, entries added before the failing element stay in the pools.
                Logger.info("Could not parse JSON from settings:" + settingsKey + " with exception:" + ex);
            }
        }
    }


    private List parseUrls(String source)
    {
        List result = null;
        if(!"".equals(source))
        {
            result = new ArrayList<String>();
            String[] sources = source.split(";");
            for(String url : sources)
            {
                if(!"".equals(url.trim()))
                {
                    if(URLUtil.isValidUrl(url))
                    {
                        result.add(url);
                    }
                }
            }

        }
        else
        {
            result = new ArrayList<String>();
        }
        return result;
    }


    @Override
    public String toString()
    {
        return String.format("Primary pool:%s Secondary pool: %s", primaryPool.toString(),
            secondaryPool.toString());
    }


    /**
     * Replaces only the configured list; the live pool picks it up on the next reset().
     */
    public void setPrimaryUrls(String source)
    {
        this.configuredPrimary.clear();
        this.configuredPrimary.addAll(parseUrls(source));
    }


    public void setSecondaryUrls(String source)
    {
        this.configuredSecondary.clear();
        this.configuredSecondary.addAll(parseUrls(source));
    }


    public void setReloadRequested(boolean reload)
    {
        this.reloadRequested = reload;
    }


    public boolean poolsEmpty()
    {
        return primaryPool.isEmpty() && secondaryPool.isEmpty();
    }
}
