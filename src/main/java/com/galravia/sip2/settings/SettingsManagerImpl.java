/*
 * Gives the app one shared view of its stored settings, backed by a single SettingsStore opened
 * under the "vippie_settings" name. Each getter looks up one key and converts it with getValue,
 * getInt or getBoolean. Most getters catch any exception and return a hard-coded default, so
 * callers get a value even when a key is absent or malformed. The setters write through the store
 * and call save only when the write reports success. Four accessors hand out the same store
 * object, so edits made through any of them are seen by every getter here. The class also resolves
 * file paths under an app directory that it creates on demand.
 */
package com.galravia.sip2.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsManagerImpl implements AppSettings
{
    /**
     * Created lazily by getInstance and cleared by resetInstance; both touch it only while holding
     * the class lock.
     */
    private static SettingsManagerImpl instance = null;
    /**
     * Used only for the default-sound lookups in getRingtoneUri and getNotificationUri;
     * getInstance supplies the application context rather than an activity's.
     */
    private Context context;
    /**
     * The one store that every getter reads and that edit and its sibling accessors return; it is
     * replaced only when a new instance is built.
     */
    private SettingsStore storage;


    private SettingsManagerImpl(Context context)
    {
        this.context = context;

        storage = new SettingsStore(context, "vippie_settings");
    }

    /**
     * Builds the shared instance on the first call, or on the first call after resetInstance. The
     * null check and the assignment sit in one synchronized block, so two threads racing here
     * still end up with one object.
     */
    public static SettingsManagerImpl getInstance()
    {
        synchronized (SettingsManagerImpl.class)
        {
            if (instance == null)
            {
                instance = new SettingsManagerImpl(VippieApplication.getAppContext());
            }

            return instance;
        }
    }

    /**
     * Drops the shared instance, so the next getInstance opens a fresh store. Callers still
     * holding the old object keep reading its old store.
     */
    public static void resetInstance()
    {
        synchronized (SettingsManagerImpl.class)
        {
            instance = null;
        }
    }

    @Override
    public String getUsername()
    {
        // A non-empty debug override wins; otherwise the stored user name is read, and any failure
        // yields an empty string.
        if (debugPdUsername.equals(""))
        {
            String username = "";

            try
            {
                username = storage.getSetting("settings_key_user_name").getValue();
            }
            catch (Exception ex)
            {

            }

            return username;
        }
        else
        {
            return debugPdUsername;
        }
    }

    @Override
    public String getPassword()
    {
    	if (debugPdPassword.equals(""))
    	{
    		String password = "";
    		
    		try
    		{
    			password = storage.getSetting("settings_key_password").getValue();
    		}
        	catch (Exception ex)
        	{
        		
        	}
    		
    		return password;
    	}
    	else
    	{
    		return debugPdPassword;
    	}
    }
    
    @Override
    public String getDisplayName()
    {
    	String displayName = "";
    	
    	try
    	{
    		displayName = storage.getSetting("settings_key_display_name").getValue();
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	
    	return displayName;
    }
    
    @Override
    public String getHost()
    {
    	// The built-in host covers two cases: the read throws, or the stored value passes
    	// StringUtils.isEmpty.
    	String host = "sip.provider.example";
    	
    	try
    	{
    		host = storage.getSetting("settings_key_sip_server").getValue();
    		
    		if (StringUtils.isEmpty(host))
    		{
        		host = "sip.provider.example";
    		}
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	
    	return host;
    }
    
    @Override
    public int getSipPort()
    {
        // 5060 is kept whenever the key is missing or its value fails to convert; getDefaultDomain
        // leaves this port out of the domain string.
        int sipPort = 5060;

        try
        {
            sipPort = storage.getSetting("settings_key_sip_port").getInt();
        }
        catch (Exception ex)
        {

        }

        return sipPort;
    }
    
    @Override
    public int getSipPresence()
    {
    	int sipPresence = 2;
    	
    	try
    	{
    		sipPresence = storage.getSetting("settings_key_sip_presence").getInt();
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	
    	return sipPresence;
    }
    
    @Override
    public String getSipPresenceStatus()
    {
    	String sipPresenceStatus = "";
    	
    	try
    	{
    		sipPresenceStatus = storage.getSetting("settings_key_sip_presence_status").getValue();
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	
    	return sipPresenceStatus;   	
    }
    
    @Override
    public boolean isVerbose()
    {
    	// Starts at 2 so that a failed read counts as verbose. The result is true only when the
    	// stored int is exactly 2; for example 0, 1 or 3 all give false.
    	int debugLevel = 2;

    	try
    	{
    		debugLevel = storage.getSetting("settings_key_sip_presence_publish_method").getInt();
    	}
    	catch (Exception e)
    	{
    		// Unlike most getters here, this one logs the failure at debug level before falling
    		// back.
    		Logger.debug(e);
    	}
    	
    	return (debugLevel == 2) ? true : false;
    }
    
    @Override
    public String getAuthUsername()
    {
    	String authUsername = "";
    	
    	try
    	{
    		authUsername = storage.getSetting("settings_key_auth_user_name").getValue();
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	
    	return authUsername;
    }
    
    @Override
    public String[] getOutboundProxies()
    {
    	String[] outboundProxies;
    	
    	// The four proxy keys are read in a fixed order, and null or empty values are skipped, so
    	// gaps close up. For example, stored values "a", "", "b" and "" give the array {"a", "b"}.
    	try
    	{
    		List<String> list = new ArrayList<String>();

    		String proxy = storage.getSetting("settings_key_outbound_proxy").getValue();
    		if (proxy != null && !proxy.equals(""))
    			list.add(proxy);

    		proxy = storage.getSetting("settings_key_outbound_proxy1").getValue();
    		if (proxy != null && !proxy.equals(""))
    			list.add(proxy);

    		proxy = storage.getSetting("settings_key_outbound_proxy2").getValue();
    		if (proxy != null && !proxy.equals(""))
    			list.add(proxy);

    		proxy = storage.getSetting("settings_key_outbound_proxy3").getValue();
    		if (proxy != null && !proxy.equals(""))
    			list.add(proxy);

    		outboundProxies = list.toArray(new String[0]);
    	}
    	catch (Exception ex)
    	{
    		// Any exception during the four reads discards the proxies already collected. The
    		// result is then either empty or only the debug override proxy.
    		if (debugPdOutboundProxy.equals(""))
    		{
    			outboundProxies = new String[0];
    		}
    		else
    		{
    			outboundProxies = new String[]{ debugPdOutboundProxy };
    		}
    	}
    	
    	return outboundProxies;
    }
    
    @Override
    public String getLogSender()
    {
    	// Returns an empty string when no setting exists for the key; nothing is caught here, so
    	// other failures reach the caller.
    	Setting setting = storage.getSetting("settings_key_log_sender_email");
    	
		return (setting != null) ? setting.getValue() : "";
    }
    
    @Override
    public void setLogSender(final String email) {
        // save runs only after the store accepts the new value. A rejected write leaves the
        // persisted settings as they were and is only logged.
        if (storage.setStringSetting("settings_key_log_sender_email", email)) {
            storage.save();

            Logger.info(String.format("LogSenderEmail changed to: %s", email));
        } else {
            Logger.warn("Couldn't save LogSenderEmail value in settings");
        }
    }
    
    @Override
    public int getStunMode()
    {
    	int stunMode = 0;
    	
    	try
    	{
    		stunMode = storage.getSetting("settings_key_stun_mode").getInt();
    	}
        catch (Exception ex)
        {

        }
    	
    	return stunMode;
    }
    
    @Override
    public int getLocalSipPort()
    {
    	// 0 is the fallback local port when the key can't be read.
    	int localSipPort = 0;

    	try
    	{
    		localSipPort = storage.getSetting("settings_key_local_port").getInt();
    	}
    	catch (Exception ex)
    	{

    	}
    	
    	return localSipPort;
    }
    
    @Override
    public boolean isQoSEnabled()
    {
    	boolean qosEnabled = false;
    	
    	try
    	{
    		qosEnabled = storage.getSetting("settings_key_enabled_qos").getBoolean();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return qosEnabled;
    }
    
    @Override
    public boolean isTurnEnabled()
    {
    	boolean turnEnabled = false;
    	
    	try
    	{
    		turnEnabled = storage.getSetting("settings_key_enabled_turn").getBoolean();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return turnEnabled;
    }
    
    
    @Override
    public String getStunServer()
    {
    	String stunServer = "";
    	
    	try
    	{
    		stunServer = storage.getSetting("settings_key_stun_server").getValue();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return stunServer;
    }

    @Override
    public String getTurnRealm()
    {
        String turnRealm = "";

        try
        {
            turnRealm = storage.getSetting("settings_key_turn_realm").getValue();
        }
        catch (Exception e)
        {

        }

        return turnRealm;
    }

    @Override
    public String getTurnUsername()
    {
    	String turnUsername = "";
    	
    	try
    	{
    		turnUsername = storage.getSetting("settings_key_turn_username").getValue();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return turnUsername;
    }
    
    @Override
    public String getTurnPassword()
    {
    	String turnPassword = "";
    	
    	try
    	{
    		turnPassword = storage.getSetting("settings_key_turn_password").getValue();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return turnPassword;
    }

    @Override
    public boolean isTlsEnabled()
    {
        boolean result = false;
        
        try
        {
            result = storage.getSetting("settings_key_allow_contact_rewrite").getBoolean();
        }
        catch (Exception e)
        {
            
        }
        
        return result;
    }

    @Override
    public boolean isStunEnabled()
    {
        boolean result = false;

        try
        {
            result = storage.getSetting("settings_key_allow_via_rewrite").getBoolean();
        }
        catch (Exception e)
        {

        }

        return result;
    }
    
    @Override
    public boolean isIceEnabled()
    {
        boolean result = false;

        try
        {
            result = storage.getSetting("settings_key_enabled_ice").getBoolean();
        }
        catch (Exception e)
        {

        }

        return result;
    }
    
    @Override
    public boolean isFrontCameraFlipped()
    {
        boolean result = false;

        try
        {
            result = storage.getSetting("settings_key_video_preview_horizontal_flip_fix").getBoolean();
        }
        catch (Exception e)
        {

        }

        return result;
    }
    
    @Override
    public Uri getRingtoneUri()
    {
    	String ringtone = "";
    	
    	try
    	{
    		ringtone = storage.getSetting("settings_key_ringtone").getValue();
    	}
    	catch (Exception e)
    	{
    		// Only an exception switches to the default from SettingsStore. A stored empty string
    		// is passed on instead, and toUri turns it into null.
    		ringtone = SettingsStore.getDefaultRingtone(context);
    	}

    	return toUri(ringtone);
    }
    
    @Override
    public Uri getNotificationUri()
    {
    	String notification = "";
    	
    	try
    	{
    		notification = storage.getSetting("settings_sms_key_ringtone").getValue();
    	}
    	catch (Exception e)
    	{
    		// Same rule as the ringtone: the SMS default is used only when the read throws.
    		notification = SettingsStore.getDefaultSmsRingtone(context);
    	}
    	
    	return toUri(notification);
    }
    
    @Override
    public boolean isKeytonesEnabled()
    {
    	// Defaults to true, so key tones stay on when the setting is missing or unreadable;
    	// vibration below follows the same rule.
    	boolean keytonesEnabled = true;
    	
    	try
    	{
    		keytonesEnabled = storage.getSetting("settings_key_keytones").getBoolean();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return keytonesEnabled;
    }
    
    @Override
    public boolean isVibrationEnabled()
    {
    	boolean vibrationEnabled = true;
    	
    	try
    	{
    		vibrationEnabled = storage.getSetting("settings_key_vibration").getBoolean();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return vibrationEnabled;
    }
    
    @Override
    public boolean isBluetoothEnabled()
    {
    	boolean bluetoothEnabled = false;
    	
    	try
    	{
    		bluetoothEnabled = storage.getSetting("settings_key_bluetooth").getBoolean();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	return bluetoothEnabled;
    }
    
    @Override
    public String getVoicemailNumber()
    {
    	String voicemailNumber = "";
    	
    	try
    	{
    		voicemailNumber = storage.getSetting("settings_key_voice").getValue();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return voicemailNumber;
    }
    
    @Override
    public int getTransportMode()
    {
    	// Has no initial value, so the catch must assign one. The fallback parses
    	// SettingsStore.defaultTransport, so that constant must hold an integer string, or a
    	// NumberFormatException escapes from the catch block.
    	int transportMode;
    	
    	try
    	{
    		transportMode = storage.getSetting("settings_key_transport").getInt();
    	}
    	catch (Exception e)
    	{
    		transportMode = Integer.parseInt(SettingsStore.defaultTransport);
    	}
    	
    	return transportMode;
    }
    
    @Override
    public int getTransportSecurity()
    {
        int transportSecurity;

        try
        {
        	transportSecurity = storage.getSetting("settings_key_call_security_mode").getInt();
        }
        catch (Exception e)
        {
        	// Falls back to mode 0 when the stored security mode can't be read.
        	transportSecurity = Integer.parseInt("0");
        }

        return transportSecurity;
    }
    
    @Override
    public int getMessageFormat()
    {
    	int messageFormat = 0;
    	
    	try
    	{
    		messageFormat = storage.getSetting("settings_key_message_type").getInt();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return messageFormat;
    }
    
    @Override
    public boolean isSystemCallLogEnabled()
    {
    	boolean systemCallLogEnabled = true;
    	
    	try
    	{
    		systemCallLogEnabled = storage.getSetting("settings_key_native_calllog").getBoolean();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return systemCallLogEnabled;
    }
    
    @Override
    public boolean isServiceAutoStart()
    {
    	boolean serviceAutoStart = true;
    	
    	try
    	{
    		serviceAutoStart = storage.getSetting("settings_key_service_auto_start").getBoolean();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return serviceAutoStart;
    }
    
    @Override
    public int getDtmfMode()
    {
    	int dtmfMode = 0;
    	
    	try
    	{
    		dtmfMode = storage.getSetting("settings_key_dtmf_mode").getInt();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return dtmfMode;
    }

    private Uri toUri(String path)
	{
		// Maps the empty string to null so callers can tell "no sound chosen" from a real URI;
		// path must not be null.
		return path.equals("") ? null : Uri.parse(path);
	}

	/**
	 * All four store accessors return the same object, so a change made through one of them, for
	 * example via edit, is seen by every getter in this class.
	 */
	@Override
	public SettingsStore getSipSettings() {
		return storage;
	}

	@Override
	public SettingsStore getSettingsStore() {
		return storage;
	}

	@Override
	public SettingsStore getStore() {
		return storage;
	}

	@Override
	public SettingsStore edit() {
		return storage;
	}

	// When non-empty, these replace the stored values.
	private static final String debugPdUsername = "";
	
	private static final String debugPdPassword = "";
	
	private static final String debugPdOutboundProxy = "";
	
	@Override
	public boolean isLoginRequired()
    {
    	try {
            // Any failure reading the flag yields true, so login is required unless a readable
            // stored value says otherwise.
            return storage.getSetting("settings_key_first_run").getBoolean();
        } catch (Exception ignore) {
        }
        
        return true;
    }

    @Override
    public boolean isReregisterRequired()
    {
        Setting setting = storage.getSetting("settings_key_was_registered");

        // A missing setting counts as false.
        return (setting != null) ? setting.getBoolean() : false;
    }

    @Override
    public void setReregisterRequired(final boolean needReregister) {
        // Same pattern as setLogSender: the flag is persisted only when the store accepts it.
        if (storage.setBooleanSetting("settings_key_was_registered", needReregister)) {
            storage.save();

            Logger.info(String.format("wasRegistered changed to: %b", needReregister));
        } else {
            Logger.warn("Couldn't save wasRegistered value in settings");
        }
    }

    @Override
    public int getT1Timeout() {
        int timeout = 500;
        // Only a NumberFormatException falls back to 500; any other exception reaches the caller.
        try {
            timeout = storage.getSetting("settings_key_t1_timeout").getInt();
        } catch (NumberFormatException e) {
            Logger.warn("Couldn't read T1 timeout value in settings, using default one: 500");
        }

        return timeout;
    }

    public String getCallthruNumber()
    {
        Setting setting = storage.getSetting("settings_key_callthru_number");
        return setting.getValue();
    }

    public boolean isCallthruEnabled()
    {
        return false;
    }

    @Override
    public String getLogin()
    {
        return getUsername();
    }

    // Same form as VippieApplication.withOwnDomain: the port only when it isn't 5060.
    @Override
    public String getDefaultDomain()
    {
        // For example, host "h" with port 5060 gives "h", and with port 5070 gives "h:5070". Both
        // parts come from the getters above, including their fallbacks.
        int port = getSipPort();

        return (port == 5060) ? getHost() : getHost() + ":" + port;
    }

    @Override
    public boolean isTablet()
    {
        boolean result = false;

        try
        {
            result = storage.getSetting("settings_key_video_tablet_fix").getBoolean();
        }
        catch (Exception e)
        {

        }

        return result;
    }

    @Override
    public String getTurnServer()
    {
    	String turnServer = "";
    	
    	try
    	{
    		turnServer = storage.getSetting("settings_key_turn_server").getValue();
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return turnServer;
    }
    
    // ZRTP identity file, kept in the private cache directory.
    @Override
    public File getCacheFile(Context context)
	{
		// forcePrivate is true, so the file always goes under the app cache directory. If
		// getSubDirectory returns null, new File(null, name) yields the bare relative name.
		File dir = getSubDirectory(context, "zrtp", true);
		return new File(dir, "vippie.zid");
	}

    private static File getSubDirectory(Context context, String dirName, boolean forcePrivate)
    {
		// Returns null when no writable base directory exists. The result of mkdirs is ignored, so
		// callers get the path whether or not it was created.
		File appDir = getAppDirectory(context, forcePrivate);
		File subDir = null;

		if (appDir != null)
		{
    		subDir = new File(appDir.getAbsoluteFile() + File.separator + dirName);
    		subDir.mkdirs();
		}
			
		return subDir;
    }
	
    private static File getAppDirectory(Context context, boolean forcePrivate)
    {
		// External storage is preferred. The cache directory is used instead when external storage
		// isn't writable or the caller forces private storage.
		File base = Environment.getExternalStorageDirectory();
		
		if (base.canWrite() == false || forcePrivate == true)
		{
			base = context.getCacheDir();
		}

		File appDir = null;
		
		// The chosen base must also be writable; otherwise null is returned and no directory is
		// made. The "Vippie" folder is created only when it is missing.
		if (base.canWrite())
		{
			appDir = new File(base.getAbsolutePath() + File.separator + "Vippie");
		
	    	if (!appDir.exists())
	    	{
	    		appDir.mkdirs();

                Logger.debug("SettingManagerImpl Create directory " + appDir.getAbsolutePath());
	    	}
		}
		
		return appDir;
    }
}
