package com.galravia.sip2.activation;

import android.database.Cursor;
import android.net.Uri;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the activation code from an SMS. The last code received is kept in the settings
 * together with a flag telling whether it was already read.
 */
public class SmsCodeParser
{
    /**
     * At least four digits between word boundaries. "Code 123456." gives 123456, and "12ab3456"
     * gives nothing.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\b(\\d{4,})\\b");

    /**
     * Kept per instance, unlike the code and read flag, which live in the shared settings.
     */
    private boolean filled = false;


    /**
     * Returns the first run of at least 4 digits in the text, or null.
     */
    public static String parseCode(String text)
    {
        if(text == null)
        {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }


    public boolean isCodeFilled()
    {
        return filled;
    }


    /**
     * Returns the code received and not read yet, else the code of the newest SMS in the inbox
     * that holds one ("" if none).
     */
    public String readCodeFromInbox()
    {
        SettingsStore store = getStore();
        // An unread stored code takes priority over the inbox and is marked read, so this path
        // returns it only once.
        if(!store.getSetting("settings_key_sms_activation_code_is_read").getBoolean())
        {
            String code = store.getSetting("settings_key_sms_activation_code").getValue();
            setCode(code, true);
            return code;
        }
        String code = "";
        Cursor cursor = null;
        try
        {
            // Newest first, and the scan stops at the first body that holds a code.
            cursor = VippieApplication.getResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"},
                    null, null, "date DESC");
            while(cursor != null && cursor.moveToNext())
            {
                String found = parseCode(cursor.getString(0));
                if(found != null)
                {
                    code = found;
                    break;
                }
            }
        }
        catch(Exception e)
        {
            // Inbox failures are logged and leave the code empty.
            Logger.warn("SmsCodeParser cannot read the inbox: " + e);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        // Even an empty result is stored as read and overwrites the previously stored code.
        setCode(code, true);
        return code;
    }


    /**
     * Allows the next SMS to be scanned for a code.
     */
    public void reset()
    {
        filled = false;
    }


    /**
     * A code was filled in: stop scanning.
     */
    public void stop()
    {
        filled = true;
    }


    static void setCode(String code, boolean read)
    {
        SettingsStore store = getStore();
        // A null code is stored as an empty string.
        store.setStringSetting("settings_key_sms_activation_code", code == null ? "" : code);
        store.setBooleanSetting("settings_key_sms_activation_code_is_read", read);
        store.save();
    }


    private static SettingsStore getStore()
    {
        return VippieApplication.getSettings().getStore();
    }
}
