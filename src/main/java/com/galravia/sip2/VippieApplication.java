/*
 * Acts as the process-wide static hub: on creation it loads native libraries, switches logging to
 * a file-backed store, opens the database and binds XMPP, and from then on other code reaches the
 * SIP account manager, settings, stores and helpers through its static methods. URIs and contacts
 * are routed here to a direct SIP call, a call-type chooser or the messages screen, depending on
 * the action code and the call-through setting. SIP registration opens the account manager with
 * one shared listener and builds a SipProfile from settings, while exit, reset and terminate tear
 * these down again. State is kept in static fields; appContext is set in the constructor and
 * scheduledHandlerHolder only at the end of onCreate, so helpers that use them need those steps
 * done first.
 */
package com.galravia.sip2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.Toast;

import com.galravia.sip2.callslog.CallLogDatabase;
import com.galravia.sip2.contacts.ContactsRepository;
import com.galravia.sip2.contacts.PhoneNumberList;
import com.galravia.sip2.dialer.CallTypeChooseActivity;
import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.messages.MessagesActivity;
import com.galravia.sip2.messages.XmppMessageSender;
import com.galravia.sip2.service.xmpp.XmppService;
import com.galravia.sip2.service.xmpp.core.XmppManager;
import com.galravia.sip2.services.ServiceHub;
import com.galravia.sip2.services.ServiceHubImpl;
import com.galravia.sip2.settings.AppSettings;
import com.galravia.sip2.settings.SettingsManagerImpl;
import com.galravia.sip2.sip.SipCallsManagerStateHolder;
import com.galravia.sip2.sip.SipManager;
import com.galravia.sip2.util.RegistrationNotifier;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.account.SipAccountSettings;
import com.jalvatra.calls.CallHistory;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.contacts.ContactStore;
import com.jalvatra.jni.NativeLibrariesLoader;
import com.jalvatra.log.FileLogStorage;
import com.jalvatra.log.LogStorage;
import com.jalvatra.log.StorageLogSink;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.sip.SipAccountException;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipProfile;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.LogSink;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application class to which most of the calls from outside the application
 * are delegated.
 */
public class VippieApplication extends Application {

	static boolean reregisterEnabled;

	/**
	 * Receiver used to monitor internet connection state.
	 */
	private static ConnectionReceiver connectionReceiver;

	/**
	 * Dialog displayed on registration error.
	 */
	static AlertDialog registrationErrorDialog;

	/**
	 * Running flag, read and written only through the synchronized setRunning and isRunning.
	 */
	private static boolean running = false;

	/**
	 * One sender instance, created when the class loads and handed out by getXmppMessageSender.
	 */
	private static XmppMessageSender xmppMessageSender = new XmppMessageSender();

	/**
	 * Holds the Application object itself, set in the constructor; every static helper that
	 * reaches system services, shows toasts or starts activities depends on it.
	 */
	static Context appContext;

	static int failedRegistrationAttempts = 0;

	/**
	 * One-shot flag set through setSkipCallTypeChoice: it lets action 1 place a SIP call directly
	 * even with call-through enabled, and is reset to false once that call has been issued.
	 */
	private static boolean skipCallTypeChoice = false;

	/**
	 * Both log fields are filled in initializeApp and set to null by closeLogStorage.
	 */
	private static LogSink logSink;

	private static LogStorage logStorage;

	/**
	 * Created at the end of onCreate; startNetworkMonitoring and restartService dereference it
	 * without a null check, so they must run after onCreate.
	 */
	private static ScheduledHandlerHolder scheduledHandlerHolder;
	
	/**
	 * Only ever set to null here, by clearCachedNumber, which finishActivity calls after a call is
	 * placed.
	 */
	private static String lastDialedNumber;
	
	/**
	 * Replaced through setDefaultNumber.
	 */
	private static String defaultNumber = "number!@#";

	/**
	 * Single-thread executor, shut down with shutdownNow in onTerminate.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Maps each PendingIntent to its repeat interval in milliseconds as a boxed Integer;
	 * scheduling the same intent again replaces its interval instead of adding a second entry.
	 */
	private static Map repeatingTasks = new HashMap();

	/**
	 * True while the alarms for repeatingTasks are armed, so repeated start or stop calls do
	 * nothing.
	 */
	private static boolean repeatingStarted = false;

	/**
	 * True only when the active network's type is Wi-Fi; any exception while querying is logged
	 * and the result is false.
	 */
	public static boolean isWifiConnected(){
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork=connectivityManager.getActiveNetworkInfo();
			if(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI)
				return true;
		} catch (Exception e) {
			Logger.error("Error while checking internet connection availability: " + e);
		}
		return false;
	}
	
	/**
	 * Checks only that the username and password are not blank; host and port are checked later,
	 * in registerWithProfile.
	 */
	public static boolean isRegistrationPossible() {
		AppSettings settings = VippieApplication.getSettings();
		String user = settings.getUsername();
		String password = settings.getPassword();
		boolean userValid = !StringUtils.isBlank(user);
		boolean passwordValid = !StringUtils.isBlank(password);
		boolean registationPossible = userValid && passwordValid;

		Logger.debug(String.format("registerPossible: %b userValid: %b passwordValid: %b", registationPossible, userValid, passwordValid));

		return registationPossible;
	}

	/**
	 * Reads the reregister flag from settings and logs it for debugging.
	 */
	public static boolean isAutoRegisterPossible() {
		boolean autoregisterPossible = VippieApplication.getSettings().isReregisterRequired();
		Logger.debug(String.format("autoRegisterPossible: %b", autoregisterPossible));

		return autoregisterPossible;
	}

	/**
	 * Checks if application has internet connection.
	 */
	public static boolean isInternetConnected() {
		// Returns true only when an active network exists and its state is CONNECTED and it
		// reports both connected and available; no active network or an exception gives false.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null) {
				NetworkInfo.State state = activeNetwork.getState();
				boolean connected = activeNetwork.isConnected();
				boolean available = activeNetwork.isAvailable();

				Logger.debug(String.format("Internet connection state: %s connected: %b available: %b", state, connected, available));

				if ((state == NetworkInfo.State.CONNECTED) && connected && available) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error("Error while checking internet connection availability: " + e);
		}

		return false;
	}

	/**
	 * Runs before onCreate: a plain LogSink is installed so Logger calls work before the file
	 * storage exists, and the instance is published as appContext.
	 */
	public VippieApplication() {
		Logger.setLogSink(new LogSink());
		Logger.verbose("VippieApplication()");

		appContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Native libraries are loaded before the logging setup, database and XMPP binding below.
		NativeLibrariesLoader.loadLibraries(getAppContext());
		Logger.verbose("VippieApplication.onCreate()");

		// Replaces the constructor's plain sink with the file-backed one; if that fails, the plain
		// sink stays in place.
		initializeApp();

		DatabaseHelper.open(this);
		startXmpp();
		scheduledHandlerHolder = new ScheduledHandlerHolder();
	}

	private void initializeApp() {
		try {
			// Logs go into a "log" directory under the app's private files directory.
			logStorage = new FileLogStorage(new File(getFilesDir(), "log"));
			logSink = new StorageLogSink(logStorage);
			Logger.setLogSink(logSink);
		} catch (IOException e) {
			Logger.error("VippieApplication cannot create the log storage: " + e);
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Logger.error("VippieApplication.onLowMemory()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		Logger.verbose("VippieApplication.onTerminate()");

		setRunning(false);
		unregisterConnectionReceiver();

		// Try to terminate services
		SipAccountManager smgr = VippieApplication.getSipManager();
		smgr.close();
		smgr.removeListener(sipListener);

		// Shutting down dependent services.
		DatabaseHelper.closeDatabase();

		try {
			// Any exception from shutdownNow is ignored so the remaining cleanup still runs.
			executor.shutdownNow();
		} catch (Exception e) {
			// EMPTY
		}
		
		// Null when termination happens before onCreate got as far as creating the holder.
		if(scheduledHandlerHolder != null) {
			scheduledHandlerHolder.quitLooper();
		}
	}

	/**
	 * Retrieves application context.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Retrieves SIP account manager object.
	 */
	public static SipAccountManager getSipManager() {
		return SipManager.getInstance();
	}

	/**
	 * Alias of getSipManager; both return the same SipManager singleton.
	 */
	public static SipAccountManager getSipService() {
		return getSipManager();
	}

	/**
	 * Retrieves hub for accessing all data stores.
	 */
	public static ServiceHub getDataStore() {
		return ServiceHubImpl.getInstance();
	}

	/**
	 * Retrieves hub holding the activation handler.
	 */
	public static ServiceHub getActivationModule() {
		// Returns the same hub singleton as getDataStore.
		return ServiceHubImpl.getInstance();
	}

	/**
	 * The activation check on application start is never skipped.
	 */
	public static boolean isActivationBypassed() {
		return false;
	}

	/**
	 * Retrieves Jabber XMPP service instance.
	 */
	public static XmppService getXmppService() {
		return XmppManager.getInstance();
	}

	/**
	 * Retrieves settings manager.
	 */
	public static AppSettings getSettings() {
		return SettingsManagerImpl.getInstance();
	}

	public static AppSettings getSettingsManager() {
		return getSettings();
	}

	/**
	 * Delegates to SettingsManagerImpl.resetInstance; later getSettings calls go through
	 * getInstance again.
	 */
	public static void reloadSettings() {
		SettingsManagerImpl.resetInstance();
	}

	/**
	 * Retrieves content resolver.
	 */
	public static ContentResolver getResolver() {
		return appContext.getContentResolver();
	}

	/**
	 * Get access to repository of contact to be able to read, add and delete
	 * them.
	 */
	public static ContactStore getContactsDb() {
		return ContactsRepository.getInstance();
	}

	/**
	 * Get access to store for read, add, edit and delete messages.
	 */
	public static MessageStore getMessagesStore() {
		return com.galravia.sip2.messages.MessageStoreImpl.getInstance();
	}

	/**
	 * Get provider of call logs.
	 */
	public static CallHistory getCallsLog() {
		return CallLogDatabase.getInstance();
	}

	/**
	 * Calls phone number using default voice call.
	 */
	public static void callNumber(String number) {
		// Percent-escapes in the number are decoded before building the tel: URI; the new-task
		// flag is required because the activity is started from the application context, not from
		// an Activity.
		Intent intent = new Intent(Intent.ACTION_CALL, android.net.Uri.fromParts("tel", android.net.Uri.decode(number), null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	public static void clearCachedNumber() {
		lastDialedNumber = null;
	}
	/**
	 * Package-visible shared call-state holder, created when the class loads.
	 */
	static SipCallsManagerStateHolder sipEventHandler  = new SipCallsManagerStateHolder();

	/**
	 * Resolves name for contact and calls.
	 * 
	 * If contact is available and contains a name then it is returned.
	 * Otherwise the given default name is returned or, when it is null, the
	 * user part of the contact's default entry.
	 */
	public static String resolveName(Contact contact, String defaultName) {
		// Example: a contact with id 5 named "Ann" gives "Ann"; a contact with id -1 and
		// defaultName "100" gives "100"; with defaultName null and a default entry whose user part
		// is "200", the result is "200"; a null contact with a null default gives null.
		String result = defaultName;

		// A negative id or a name that is null or only whitespace makes the stored name ignored.
		if (contact != null && contact.getId() >= 0 && contact.getName() != null && !contact.getName().trim().equals("")) {
			result = contact.getName();
		} else if (result == null && contact != null) {
			ContactAddress entry = contact.getDefaultEntry();
			if (entry != null) {
				result = entry.getUri().getUser();
			} else {
				result = null;
			}
		}

		return result;
	}

	/**
	 * Starts empty and is then replaced by the TelephonyManager device id, which needs the
	 * phone-state permission.
	 */
	public static String getDeviceId2() {
		String capid="";
		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		capid = tm.getDeviceId();
		return capid;
	}

	/**
	 * Resolves name for given address if contact for it exists.
	 * 
	 * @return name or address for contact
	 */
	public static String resolveContactName(String address) {
		// When no contact matches, resolveName falls back to the address itself.
		Contact contact = getContactsDb().getContactByName(address, true);
		return resolveName(contact, address);
	}

	/**
	 * Handles given URI based on specified action (0 = default, 1 = call,
	 * 2 = open messages).
	 */
	public static void handleUriAction(Context context, Uri uri, int action) {
		// The URI is normalized in place before the validity check; a null or invalid URI shows a
		// toast and nothing else happens.
		if (uri != null) {
			uri.normalize();
		}
		if (uri == null || !uri.isValid()) {
			Toast.makeText(appContext, R.string.empty_number_error, Toast.LENGTH_LONG).show();

			return;
		}

		switch (action) {
			case 0:
				Logger.debug("Uri in handle number"+uri+"Action default");
				// Action 0: with call-through enabled the user picks the call type in
				// CallTypeChooseActivity; otherwise the scheme decides what happens.
				if (SettingsManagerImpl.getInstance().isCallthruEnabled()) {
					Intent intent = new Intent(context, CallTypeChooseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("EXTRA_NUMBER", uri.toString());
					context.startActivity(intent);
				} else
					handleUriDefault(context, uri);
				break;

			case 1:
				Logger.debug("Uri in handle number"+uri+
						" Action call "+((uri.getScheme() == "sip" && (!SettingsManagerImpl.getInstance().isCallthruEnabled() || skipCallTypeChoice))));
				// Action 1: a sip URI is called directly when call-through is off or the skip flag
				// is set. Otherwise, with call-through enabled, the chooser opens; for example, a
				// tel URI with call-through disabled is only logged as unsupported.
				if (isSipUri(uri) && (!SettingsManagerImpl.getInstance().isCallthruEnabled() || skipCallTypeChoice)) {
					callSip(context, (SipUri)uri);
					skipCallTypeChoice = false;
				} else if (SettingsManagerImpl.getInstance().isCallthruEnabled()) {
					Intent intent = new Intent(context, CallTypeChooseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("EXTRA_NUMBER", uri.toString());
					// Started from appContext rather than the passed context; the new-task flag
					// makes that valid.
					appContext.startActivity(intent);
				} else {
					logUnsupportedAction(action, uri);
				}
				break;

			case 2:
				// Action 2 opens messages whatever the scheme; any other action value is ignored.
				openMessages(context, uri);
				break;

			default:
				break;
		}
	}

	private static boolean isSipUri(Uri uri) {
		// Exact, case-sensitive match; a null scheme gives false.
		return "sip".equals(uri.getScheme());
	}

	private static void handleUriDefault(Context context, Uri uri) {
		// sip schemes are called, xmpp schemes open messages, other schemes are logged, and a null
		// scheme does nothing.
		String scheme = uri.getScheme();
		if (scheme != null) {
			if (isSipUri(uri)) {
				// The cast relies on URIs with the sip scheme being SipUri instances.
				callSip(context, (SipUri)uri);
			} else if (scheme.equals("xmpp")) {
				openMessages(context, uri);
			} else {
				logUnsupportedAction(0, uri);
			}
		}
	}

	private static void logUnsupportedAction(int action, Uri uri) {
		Logger.error(String.format("Can't perform action %d for uri: %s", action, uri));
	}

	/**
	 * Combines SIP address in a way to add own domain unless address or URL
	 * points to different domain.
	 * 
	 * If own domain is not available then provided address is returned.
	 * Otherwise domain is added to address.
	 */
	public static SipUri withOwnDomain(SipUri address) {
		// Example: for address "bob" with no domain and a profile server "pbx" on port 5080, the
		// domain becomes "pbx:5080"; on 5060, the standard SIP port, it is just "pbx". Without a
		// profile, or when the address has a domain, it is returned unchanged.
		SipUri result = address;

		SipProfile sp = getSipManager().getProfile();

		if (address.lacksDomain() && sp != null) {
			String ownDomain = (sp.port == 5060) ? sp.server : sp.server + ":" + sp.port;
			result = SipUri.withDomain(address, ownDomain);
		}

		return result;
	}

	private static void callSip(Context context, SipUri uri) {
		// Mode selector fixed at 1, so calls from here go out as audio calls.
		int whichHandleSip = 1;// 0 = ask; 1 = Audio; 2 = Video;

		SipAccountManager sipManager = getSipManager();
		AppSettings settings = getSettings();

		// Calls are placed only while registered; otherwise a toast shows the default registration
		// error.
		if (sipManager.isRegistered()) {
			SipUri sipid = withOwnDomain(uri);
			try {
				switch (whichHandleSip) {
					case 1:
						// The second argument of makeCall selects video; after the call starts,
						// the calling screen is closed through finishActivity.
						sipManager.getCallManager().makeCall(sipid, false);
						finishActivity(context);
						break;
					case 2:
						sipManager.getCallManager().makeCall(sipid, true);
						finishActivity(context);
						break;
					case 0:
						showCallModeDialog(context, sipid);
						break;
				}
			} catch (SipException e) {
				// call could not be started
			}
		} else

		Toast.makeText(appContext, R.string.regstate_default_error, Toast.LENGTH_LONG).show();

	}

	private static void openMessages(Context context, Uri uri) {
		Intent intent = new Intent(context, MessagesActivity.class);
		// Passes the bare address and a flag saying whether the URI is an XMPP one.
		intent.putExtra("EXTRA_ADDRESS", uri.getAddress());
		intent.putExtra("MESSAGES_TYPE", TextMessage.isXmpp(uri));
		context.startActivity(intent);
	}

	static void finishActivity(Context context) {
		// The cached number is always cleared; the Activity is finished only when the context is
		// an Activity other than DialerActivity, which stays open.
		clearCachedNumber();

		if (context instanceof Activity) {
			Activity activity = (Activity)context;
			if (!(activity instanceof DialerActivity)) {
				activity.finish();
			}
		}
	}

	private static void showCallModeDialog(Context context, SipUri sipid) {
		// Two buttons; each listener receives the target URI, the context and the dialog.
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.callmode_dialog);
		dialog.setTitle(R.string.callmode_dialog_title);
		Button btnAudioCall = (Button)dialog.findViewById(R.id.callmode_dialog_audio);
		Button btnVideoCall = (Button)dialog.findViewById(R.id.callmode_dialog_video);

		// Set listeners
		btnAudioCall.setOnClickListener(new AudioCallClickListener(sipid, context, dialog));
		btnVideoCall.setOnClickListener(new VideoCallClickListener(sipid, context, dialog));
		dialog.show();
	}

	public static void handleContact(Context context, Contact contact, int action) {
		// The action decides which kind of number entry is looked up.
		int type = getContactMode(action);
		handleContactAction(context, contact, action, type);
	}

	public static void handleContactAction(Context context, Contact contact, int action, int type) {
		// More than one matching entry shows a chooser; otherwise the first match is handled, and
		// nothing happens when findFirstUri yields null.
		int count = PhoneNumberList.countMatching(contact, type);

		if (count > 1) {
			showContactChooser(context, contact, action);
		} else {
			Uri uri = PhoneNumberList.findFirstUri(contact, type);

			if (uri != null)
				handleUriAction(context, uri, action);
		}
	}

	private static void showContactChooser(Context context, Contact contact, int action) {
		// Loads the matching entries and lists their labels; the listener gets the loaded list,
		// the context and the action, so the picked index can be turned back into a URI.
		PhoneNumberList numbers = new PhoneNumberList();
		int type = getContactMode(action);
		numbers.load(context, contact, type);
		showListDialog(context, contact.getName(), numbers.getLabels(), new ContactUriChoiceListener(numbers, context, action));
	}

	private static int getContactMode(int action) {
		// Example: action 2 (messages) gives type 3; every other action gives type 1.
		int type = 1;

		switch (action) {
			case 2:
				type = 3;
				break;
		}
		return type;
	}

	public static void showListDialog(Context context, String title, String labels[], DialogInterface.OnClickListener clickHandler) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(title);
		dialogBuilder.setItems(labels, clickHandler);
		// The click handler receives the index of the chosen label.
		dialogBuilder.create().show();
	}

	/**
	 * Triggers network connection monitoring.
	 * 
	 * @return true if monitoring could be started.
	 */
	public static boolean startNetworkMonitoring() {
		// Always returns true; registering the receiver does nothing if one already exists, and a
		// register message is then sent to the handler holder.
		boolean started = false;
		registerConnectionReceiver();
		scheduledHandlerHolder.sendRegisterMessage();
		started = true;

		return started;
	}

	/**
	 * Registers broadcast receiver for monitoring connection changes.
	 */
	private synchronized static void registerConnectionReceiver() {
		try {
			// At most one receiver is kept; if registration throws, the field is reset so a later
			// call can try again.
			if (connectionReceiver == null) {
				Logger.debug("VippieApplication connection receiver registering");

				connectionReceiver = new ConnectionReceiver();
				final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				appContext.registerReceiver(connectionReceiver, filter);

				Logger.debug("VippieApplication connection receiver registered");
			}
		} catch (Exception e) {
			connectionReceiver = null;
			Logger.error("VippieApplication error registering connection receiver: " + e);
		}
	}

	/**
	 * Unregisters broadcast receiver for monitoring connection changes.
	 */
	private synchronized static void unregisterConnectionReceiver() {
		// Unregister connection change receiver.
		try {
			if (connectionReceiver != null) {
				appContext.unregisterReceiver(connectionReceiver);

				Logger.debug("VippieApplication connection receiver unregistered");
			}
		} catch (Exception e) {
			Logger.error("VippieApplication error unregistering connection receiver: " + e);
		}

		// Cleared even when unregistering threw, so a later registerConnectionReceiver creates a
		// new receiver.
		connectionReceiver = null;
	}

	public static void startRegistration() {
		Logger.info("Registration started...");

		// Only opens the account manager; the profile itself is sent by registerWithProfile.
		openSipManager();
	}

	private static synchronized void openSipManager() {
		Logger.debug("Handling sipManager open...");

		try {
			SipAccountManager smgr = VippieApplication.getSipManager();
			// The shared listener is attached before open, so it is in place for anything open
			// reports.
			smgr.addListener(sipListener);
			smgr.open();
		} catch (SipAccountException e) {
			Logger.error("Opening sip manager error: " + e);
		}
	}

	private static void closeSipManager() {
		Logger.verbose("Handling sipManger close...");
		SipAccountManager smgr = VippieApplication.getSipManager();
		// Same order as in onTerminate: close first, then detach the shared listener.
		smgr.close();
		smgr.removeListener(sipListener);
	}

	/*package*/synchronized static void registerWithProfile() {
		Logger.debug("Handling sipManager registration...");

		try {
			SipAccountManager smgr = VippieApplication.getSipManager();
			// Registration needs a user, password, host and a positive port; the profile's domain
			// is filled from the display-name setting as written.
			SipAccountSettings settings = getSettings();
			String user = settings.getUsername();
			String password = settings.getPassword();
			String server = settings.getHost();
			int port = settings.getSipPort();
			String authName = settings.getAuthUsername();
			String domain = settings.getDisplayName();
			boolean tls = settings.isTlsEnabled();
			boolean stun = settings.isStunEnabled();
			// Only null or empty strings count as blank here, so whitespace-only values pass.
			boolean userValid = !isBlank(user);
			boolean passwordValid = !isBlank(password);
			boolean serverValid = !isBlank(server);
			boolean portValid = isValidPort(port);

			Logger.verbose(String.format("User - userProvided: %b passwordProvided: %b proxyProvided: %b portProvided: %b", userValid, passwordValid, serverValid, portValid));
			if (userValid && passwordValid && serverValid && portValid) {
				try {
					SipProfile profile = new SipProfile();
					profile.username = user;
					profile.password = password;
					profile.server = server;
					profile.port = port;
					profile.authName = authName;
					profile.domain = domain;
					profile.tlsEnabled = tls;
					profile.stunEnabled = stun;

					Logger.debug("Registering using current profile");
					smgr.register(profile);
				} catch (SipAccountException e) {
					Logger.error("Error while registering: " + e);
				}
			} else {
				// With incomplete settings, any current registration is dropped and the user is
				// asked to configure the account.
				unregisterSip();

				Context context = getAppContext();
				Toast.makeText(appContext, context.getString(R.string.error_configure_account), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any other exception from building or sending the profile is logged and swallowed.
			Logger.logException(e);
		}
	}

	public static void restartService() {
		// Needs scheduledHandlerHolder, so this works only after onCreate.
		scheduledHandlerHolder.sendCancelMessage();
	}

	public static void unregisterSip() {
		SipAccountManager smgr = VippieApplication.getSipManager();
		try {
			smgr.unregister();
		} catch (SipAccountException e) {
			Logger.error("Error while unregistering: " + e);
		}
	}

	private static boolean isValidPort(int port) {
		// 0 and negative ports are rejected.
		return port > 0;
	}

	public static void showRegistrationError(Context context, int errorCode) {
		// Alert used to display warning.
		if (registrationErrorDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(R.string.regstate_error_title);

			int message;
			// Example: 403 gives the authentication text, 408 and 502 the server text, and any
			// other code, such as 404, the unknown-error text.
			switch (errorCode) {
				case 403:
					message = R.string.regstate_authentification_error;
					break;

				case 408:
				case 502:
					message = R.string.regstate_server_error;
					break;

				default:
					message = R.string.regstate_unknown_error;
					break;
			}
			builder.setMessage(message);

			// OK and Settings buttons are handled by ClearDialogListener and GoToSettingsListener.
			builder.setNeutralButton(R.string.regstate_ok_button, new ClearDialogListener());

			builder.setPositiveButton(R.string.regstate_settings_button, new GoToSettingsListener(context));

			try {
				registrationErrorDialog = builder.create();
				registrationErrorDialog.show();
			} catch (Exception e) {
				// Reset on failure so the next error can try to show a dialog again.
				registrationErrorDialog = null;
				Logger.error("Error while displaying registration alert dialog: " + e);
			}
		}
	}

	public static void dismissRegistrationError() {
		if (registrationErrorDialog != null) {
			try {
				// An IllegalArgumentException is taken to mean the dialog was already gone; the
				// field is cleared either way.
				registrationErrorDialog.cancel();
			} catch (IllegalArgumentException e) {
				Logger.debug("Alert dialog was canceled before");
			}
			registrationErrorDialog = null;
		}
	}

	private static boolean isBlank(String data) {
		if (data == null || data.equals("")) {
			return true;
		}
		return false;
	}

	public static void startXmpp() {
		Context context = getAppContext();
		// Binding and unbinding both use the application context.
		getXmppService().bindContext(context);
	}

	public static void stopXmpp() {
		Context context = getAppContext();
		getXmppService().unbindContext(context);
	}

	public static XmppMessageSender getXmppMessageSender() {
		return xmppMessageSender;
	}
	
	public static void setDefaultNumber(String number) {
		defaultNumber = number;
	}

	public static void postHandlerMessage(String text) {
		// Message code 5 with the text as its obj, handled by AppMessageHandler.
		Message msg = handler.obtainMessage(5, text);
		handler.sendMessage(msg);
	}

	/**
	 * One listener instance is used by open, close and terminate, so each remove matches the
	 * earlier add.
	 */
	static protected final SipRegistrationListener sipListener = new SipManagerListener();

	protected static AppMessageHandler handler = new AppMessageHandler();

	public static void exitApplication() {
		// Order: receiver removed, running off (alarms canceled), registration notification
		// canceled, SIP manager closed, XMPP unbound; the log storage is closed last so the
		// earlier steps can still log.
		Logger.debug("Application exit");

		unregisterConnectionReceiver();
		setRunning(false);
		RegistrationNotifier.cancelNotification(appContext);

		stopSipService();

		stopXmpp();
		RegistrationNotifier.cancelNotification(appContext);

		closeLogStorage();
	}

	public static void resetApplication() {
		// Same teardown as exitApplication, except the log storage stays open.
		Logger.debug("Application reset");

		unregisterConnectionReceiver();
		setRunning(false);
		RegistrationNotifier.cancelNotification(appContext);

		stopSipService();

		stopXmpp();
		RegistrationNotifier.cancelNotification(appContext);
	}

	static void stopSipService() {
		closeSipManager();
	}

	/**
	 * Starts or stops application. Starting schedules all registered
	 * repeating tasks, stopping cancels their alarms.
	 */
	public synchronized static void setRunning(boolean running) {
		// Starting arms the stored alarms and binds XMPP; stopping only cancels alarms, and XMPP
		// stays bound.
		VippieApplication.running = running;

		if (running) {
			startRepeatingTasks();
			startXmpp();
		} else {
			stopRepeatingTasks();
		}
	}

	public synchronized static boolean isRunning() {
		return running;
	}

	public static void setSkipCallTypeChoice(boolean skipCallTypeChoice) {
		VippieApplication.skipCallTypeChoice = skipCallTypeChoice;
	}

	public static String stripNonDialChars(String number) {
		// Keeps digits and every plus sign wherever it occurs; for example "+44 20-1234 5678"
		// becomes "+442012345678".
		return number.replaceAll("[^+0-9]", "");
	}

	public static synchronized void closeLogStorage() {
		// The field is swapped out before closing, so getLogStorage returns null from then on;
		// errors while closing are logged.
		LogStorage storage = logStorage;
		logStorage = null;
		logSink = null;

		if (storage != null) {
			try {
				storage.close();
			} catch (Exception e) {
				Logger.error("VippieApplication error closing log storage : " + e);
			}
		}
	}

	public static synchronized LogStorage getLogStorage() {
		return logStorage;
	}

	public static void scheduleRepeatingTask(PendingIntent intent, int time) {
		// Example: time 60000 first fires after 60 s of elapsed realtime and then every 60 s,
		// waking the device. The alarm is armed even when not running, and repeatingStarted is not
		// changed.
		Logger.debug(String.format("VippieApplication ScheduledRepeatingTask: %s in interval: %d [ms]", intent.toString(), time));
		AlarmManager am = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
		repeatingTasks.put(intent, time);
		// An existing alarm for the same intent is canceled before the new one is set.
		am.cancel(intent);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, time, intent);
	}

	private static void stopRepeatingTasks() {
		// Cancels the alarms but keeps the map, so startRepeatingTasks can arm them again.
		if (repeatingStarted) {
			Logger.debug("VippieApplication Stop RepeatingTask");
			AlarmManager am = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
			Iterator iter = repeatingTasks.keySet().iterator();
			while (iter.hasNext()) {
				PendingIntent tmp = (PendingIntent)iter.next();
				am.cancel(tmp);
			}
			repeatingStarted = false;
		}
	}

	private static void startRepeatingTasks() {
		// Arms each stored intent again with its own interval, counted from now.
		if (!repeatingStarted) {
			Logger.debug("VippieApplication Start RepeatingTask");
			AlarmManager am = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
			Iterator iter = repeatingTasks.keySet().iterator();
			while (iter.hasNext()) {
				PendingIntent tmp = (PendingIntent)iter.next();
				int time = ((Integer)repeatingTasks.get(tmp)).intValue();
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, time, tmp);
			}
			repeatingStarted = true;
		}
	}
}
