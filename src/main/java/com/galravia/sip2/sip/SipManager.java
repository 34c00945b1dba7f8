package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.SurfaceView;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.SipService;
import com.galravia.sip2.service.SipServiceInterface;
import com.galravia.sip2.util.RegistrationNotifier;
import com.jalvatra.calls.CallHistory;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.media.video.camera.CameraPreviewManager;
import com.jalvatra.sip.BaseCodecManager;
import com.jalvatra.sip.PresenceManager;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipAccountException;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.sip.SipConfiguration;
import com.jalvatra.sip.SipConnection;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipMessenger;
import com.jalvatra.sip.SipProfile;
import com.jalvatra.sip.SipRegistration;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipStack;
import com.jalvatra.sip.SipUri;
import com.jalvatra.sip.VpsClient;
import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SIP account of the application. It binds the SIP service, registers the
 * profile, and hands the engine's broadcasts on to its managers and listeners.
 * Listeners hear of the account on the main thread.
 */
public class SipManager
  implements SipStack, SipConnection, SipMessenger, SipConfiguration, SipAccount
{
  private static SipManager instance;
  /**
   * Static so that getService works without the instance. It is null while no service is
   * connected.
   */
  static SipServiceInterface service;
  private final Context context;
  private final SipAudioManager audio;
  private final SipCodecManager codecs;
  private final MwiManager mwi;
  private final SipCallsManager callsManager;
  private final SipPresenceManager presenceManager;
  private final SipServiceConnection connection;
  private final SipBindHandler bindHandler;
  private final Handler eventHandler;
  private final CopyOnWriteArraySet<SipRegistrationListener> listeners = new CopyOnWriteArraySet<SipRegistrationListener>();
  private final BroadcastReceiver registrationReceiver = new RegistrationStateReceiver(this);
  private final BroadcastReceiver messageReceiver = new SipMessageReceiver(this);
  private final BroadcastReceiver messageStatusReceiver = new MessageSendStatusReceiver(this);
  private boolean bound = false;
  private boolean initialized = false;
  private boolean ready = false;
  private boolean registering = false;
  private boolean registered = false;
  private SipProfile profile;
  private SipRegistration registration;
  
  private SipManager(Context context)
  {
    this.context = context;
    this.audio = new SipAudioManager(context);
    this.codecs = new SipCodecManager(context);
    this.mwi = new MwiManager(context);
    this.callsManager = new SipCallsManager(context, this.audio);
    this.presenceManager = new SipPresenceManager(context);
    this.connection = new SipServiceConnection(this);
    this.bindHandler = new SipBindHandler(this);
    // Events are posted to the main looper, so listeners run on the main thread whatever thread
    // raised them.
    this.eventHandler = new Handler(Looper.getMainLooper());
  }
  
  /**
   * Synchronized so that concurrent first calls share one instance. The instance is built on the
   * application context.
   */
  public static synchronized SipManager getInstance()
  {
    if (instance == null) {
      instance = new SipManager(VippieApplication.getAppContext());
    }
    return instance;
  }
  
  public static SipServiceInterface getService()
  {
    return service;
  }
  
  // ---- service binding
  
  void bindSipService()
  {
    // If bindService returns false, bound stays false and this throws.
    if (this.bound) {
      return;
    }
    Logger.debug("SipManager binding SIP service");
    this.bound = this.context.bindService(new Intent(this.context, SipService.class), this.connection, Context.BIND_AUTO_CREATE);
    if (!this.bound) {
      throw new IllegalStateException("SIP service could not be bound");
    }
  }
  
  void onBindInterrupted(String info)
  {
    Logger.warn("SipManager bind interrupted: " + info);
    // bound is cleared so that a later open binds again.
    this.bound = false;
    postEvent(RegistrationEventRunnable.CLOSE, 0, 0, info);
  }
  
  /**
   * Receivers are registered before the managers start. initialized is set only after every
   * manager is initialized.
   */
  void initService()
  {
    this.context.registerReceiver(this.registrationReceiver, new IntentFilter("com.galravia.sip2.REGSTATE_CHANGED"), "com.galravia.sip2.permission.INTERNAL", null);
    this.context.registerReceiver(this.messageReceiver, new IntentFilter("com.galravia.sip2.MESSAGE_RECEIVED"), "com.galravia.sip2.permission.INTERNAL", null);
    this.context.registerReceiver(this.messageStatusReceiver, new IntentFilter("com.galravia.sip2.MESSAGE_SEND_STATUS"), "com.galravia.sip2.permission.INTERNAL", null);
    this.callsManager.initialize(this);
    this.audio.initialize(this);
    this.codecs.initialize(this);
    this.codecs.updateCodecs();
    this.mwi.initialize(this);
    this.presenceManager.initialize(this);
    this.initialized = true;
  }
  
  void onSipServiceReady()
  {
    Logger.info("SipManager ready");
    this.ready = true;
    postEvent(RegistrationEventRunnable.READY, 0, 0, null);
  }
  
  void onSipServiceDisconnected()
  {
    // The service is cleared before release, so code running during release treats the service as
    // gone.
    service = null;
    this.bound = false;
    releaseService();
    postEvent(RegistrationEventRunnable.CLOSE, 0, 0, null);
  }
  
  private void releaseService()
  {
    // Receivers and managers are released once per initService. The registration state is reset
    // every time.
    if (this.initialized)
    {
      this.initialized = false;
      unregister(this.registrationReceiver);
      unregister(this.messageReceiver);
      unregister(this.messageStatusReceiver);
      this.callsManager.release();
      this.audio.release();
      this.codecs.release();
      this.mwi.release();
      this.presenceManager.release();
    }
    this.ready = false;
    this.registering = false;
    this.registered = false;
    this.registration = null;
  }
  
  private void unregister(BroadcastReceiver receiver)
  {
    try
    {
      this.context.unregisterReceiver(receiver);
    }
    catch (Exception exception) {}
  }
  
  // ---- life cycle
  
  @Override
  public void open()
    throws SipAccountException
  {
    Logger.debug("SipManager open");
    // OPEN is always posted. If the service is bound but not yet ready, nothing more happens here,
    // because READY comes from onSipServiceReady.
    postEvent(RegistrationEventRunnable.OPEN, 0, 0, null);
    if (this.ready)
    {
      // already open: the listeners register again
      postEvent(RegistrationEventRunnable.READY, 0, 0, null);
    }
    else if (!this.bound)
    {
      // Binding is not done here. It is posted to bindHandler.
      Message message = this.bindHandler.obtainMessage(1, "SIP service bind");
      this.bindHandler.sendMessage(message);
    }
  }
  
  @Override
  public void close()
  {
    Logger.debug("SipManager close");
    // Read before release, so the service is unbound only if it was bound. An unbind error is only
    // logged.
    boolean wasBound = this.bound;
    releaseService();
    if (wasBound)
    {
      this.bound = false;
      try
      {
        this.context.unbindService(this.connection);
      }
      catch (Exception exception)
      {
        Logger.warn("SipManager unbind error: " + exception);
      }
      service = null;
    }
    // CLOSE is posted even when nothing was bound.
    postEvent(RegistrationEventRunnable.CLOSE, 0, 0, null);
  }
  
  @Override
  public void start()
  {
    try
    {
      open();
    }
    catch (SipAccountException sipAccountException)
    {
      Logger.error("SipManager start error: " + sipAccountException);
    }
  }
  
  @Override
  public void stop()
  {
    close();
  }
  
  @Override
  public void shutdown()
  {
    try
    {
      // Unregistering runs before close, while the service is still set. After close, unregister
      // would skip the engine.
      unregister();
    }
    catch (SipAccountException sipAccountException)
    {
      Logger.warn("SipManager shutdown: " + sipAccountException);
    }
    close();
  }
  
  @Override
  public void register(SipProfile profile)
    throws SipAccountException
  {
    if (service == null) {
      throw new SipAccountException("SIP service not connected");
    }
    // The profile is kept for reconnect. STARTED is posted before the engine is asked to register.
    this.profile = profile;
    this.registering = true;
    this.registered = false;
    this.registration = null;
    postEvent(RegistrationEventRunnable.REGISTRATION_STARTED, 0, 0, null);
    try
    {
      // the profile's server is the SIP domain; its domain field holds the display name
      service.register(profile.username, profile.authName, profile.server, profile.port, profile.password, profile.domain, VippieApplication.getSettings().isVerbose(), profile.tlsEnabled);
    }
    catch (RemoteException remoteException)
    {
      this.registering = false;
      throw new SipAccountException("register failed", remoteException);
    }
  }
  
  @Override
  public void unregister()
    throws SipAccountException
  {
    // Read before the flags are cleared. The result event is posted only if a registration was
    // pending or active.
    boolean changed = (this.registering) || (this.registered);
    this.registering = false;
    this.registered = false;
    this.registration = null;
    // With no service, only the local state is cleared and no event is posted.
    if (service == null) {
      return;
    }
    try
    {
      service.unregister();
    }
    catch (RemoteException remoteException)
    {
      throw new SipAccountException("unregister failed", remoteException);
    }
    if (changed) {
      // the listeners hear of an unregistration as a result without a code
      postEvent(RegistrationEventRunnable.REGISTRATION_RESULT, 0, 0, null);
    }
  }
  
  void onRegistrationState(int state, String info)
  {
    Logger.info("SipManager registration state: " + state + " " + info);
    this.registering = false;
    // Only 200 counts as registered. For example, 200 posts code 200 with errorCode 0, while 403
    // posts 403 for both.
    this.registered = (state == 200);
    if ((this.registered) && (this.profile != null))
    {
      this.registration = new SipRegistration(this.profile.username, this.profile.server, this.profile.port);
      // Subscriptions are renewed after each successful registration.
      this.presenceManager.resubscribe();
      // a new registration starts without the published state: publish the stored one again
      this.presenceManager.publish(VippieApplication.getSettings().getSipPresence(), VippieApplication.getSettings().getSipPresenceStatus());
    }
    else
    {
      this.registration = null;
    }
    postEvent(RegistrationEventRunnable.REGISTRATION_RESULT, state, state == 200 ? 0 : state, info);
  }
  
  @Override
  public void reconnect(boolean force)
  {
    try
    {
      // With no profile yet, this only opens. With force, the old registration is dropped before
      // registering again.
      if (this.profile == null)
      {
        open();
      }
      else
      {
        if (force) {
          unregister();
        }
        register(this.profile);
      }
    }
    catch (SipAccountException sipAccountException)
    {
      Logger.error("SipManager reconnect error: " + sipAccountException);
    }
  }
  
  // ---- listeners
  
  private void postEvent(int event, int code, int errorCode, String reason)
  {
    this.eventHandler.post(new RegistrationEventRunnable(this, event, code, errorCode, reason));
  }
  
  void fireRegistrationEvent(int event, int code, int errorCode, String reason)
  {
    for (SipRegistrationListener listener : this.listeners) {
      switch (event)
      {
      case RegistrationEventRunnable.OPEN: 
        listener.onOpen(this);
        break;
      case RegistrationEventRunnable.READY: 
        listener.onReady(this);
        break;
      case RegistrationEventRunnable.CLOSE: 
        listener.onClose(this);
        break;
      case RegistrationEventRunnable.REGISTRATION_STARTED: 
        listener.onRegistrationStarted(this);
        break;
      case RegistrationEventRunnable.REGISTRATION_RESULT: 
        listener.onRegistrationResult(this, code, errorCode, reason);
      }
    }
  }
  
  @Override
  public void addListener(SipRegistrationListener listener)
  {
    this.listeners.add(listener);
  }
  
  @Override
  public void removeListener(SipRegistrationListener listener)
  {
    this.listeners.remove(listener);
  }
  
  /**
   * These are aliases of addListener and removeListener.
   */
  @Override
  public void addRegistrationListener(SipRegistrationListener listener)
  {
    addListener(listener);
  }
  
  @Override
  public void removeRegistrationListener(SipRegistrationListener listener)
  {
    removeListener(listener);
  }
  
  // ---- state and managers
  
  @Override
  public boolean isInitialized()
  {
    return this.initialized;
  }
  
  @Override
  public boolean isRegistered()
  {
    return this.registered;
  }
  
  @Override
  public boolean isRegistering()
  {
    return this.registering;
  }
  
  @Override
  public SipCallManager getCallManager()
  {
    return this.callsManager;
  }
  
  @Override
  public PresenceManager getPresenceManager()
  {
    return this.presenceManager;
  }
  
  @Override
  public PresenceManager getPresencePublisher()
  {
    return this.presenceManager;
  }
  
  @Override
  public SipProfile getProfile()
  {
    return this.profile;
  }
  
  @Override
  public SipRegistration getRegistration()
  {
    return this.registration;
  }
  
  @Override
  public SipConnection getConnection()
  {
    return this;
  }
  
  @Override
  public BaseCodecManager getCodecManager()
  {
    return this.codecs;
  }
  
  @Override
  public SipConfiguration getConfiguration()
  {
    return this;
  }
  
  @Override
  public SipMessenger getMessenger()
  {
    return this;
  }
  
  @Override
  public SipAccount getMediaController()
  {
    return this;
  }
  
  @Override
  public SipAccount getJniManager()
  {
    return this;
  }
  
  @Override
  public CallHistory getCallLog()
  {
    return VippieApplication.getCallsLog();
  }
  
  @Override
  public VpsClient getVpsClient()
  {
    // Each call returns a new client.
    return new VpsClient();
  }
  
  @Override
  public void load()
  {
    VippieApplication.reloadSettings();
  }
  
  // ---- messages
  
  @Override
  public boolean send(SipMessage message, long id)
  {
    if ((service == null) || (message.getTo() == null)) {
      return false;
    }
    String contentType = message.getContentType();
    // The content type is split at its first slash. "text/html" gives "text" and "html"; "text"
    // alone gives "text" and "plain".
    int slash = contentType.indexOf('/');
    String type = (slash < 0 ? contentType : contentType.substring(0, slash));
    String subtype = (slash < 0 ? "plain" : contentType.substring(slash + 1));
    try
    {
      return service.sendMessage(message.getBody(), message.getTo().asString(), type, subtype, String.valueOf(id));
    }
    catch (RemoteException remoteException)
    {
      Logger.error("SipManager message not sent: " + remoteException);
      return false;
    }
  }
  
  void onMessageReceived(String from, String contentType, String body)
  {
    if (body == null) {
      return;
    }
    String text = body;
    // The content type is compared without regard to case. Other types pass the body through
    // unchanged.
    if ("message/cpim".equalsIgnoreCase(contentType)) {
      text = cpimText(body);
    }
    // If fromSip gives null, the message is dropped without storing it or notifying the user.
    TextMessage message = TextMessage.fromSip(0, new SipMessage(contentType, null, SipUri.parse(from), text));
    if (message == null) {
      return;
    }
    VippieApplication.getMessagesStore().addMessage(message);
    RegistrationNotifier.notifyMessage(this.context, message);
    this.audio.playNotification();
  }
  
  // message/cpim: the text follows the message headers and the content headers, each ended by a blank line
  private static String cpimText(String body)
  {
    String text = body;
    // Skips two header blocks. For example, "A: 1\r\n\r\nContent-Type: text/plain\r\n\r\nHi" gives
    // "Hi". CRLF is tried before LF, and without a blank line the rest is returned as it is.
    for (int i = 0; i < 2; i++)
    {
      int end = text.indexOf("\r\n\r\n");
      int length = 4;
      if (end < 0)
      {
        end = text.indexOf("\n\n");
        length = 2;
      }
      if (end < 0) {
        return text;
      }
      text = text.substring(end + length);
    }
    return text;
  }
  
  void onMessageSendStatus(long messageId, int status)
  {
    // Only 200 marks the message sent. Any other status stores flag 32.
    VippieApplication.getMessagesStore().updateStatus(messageId, status == 200 ? TextMessage.FLAG_SENT : 32);
  }
  
  // ---- media (SipAccount)
  
  @Override
  public boolean isMicMuted(int callId)
  {
    try
    {
      // With no service, or on a remote failure, the call reads as not muted.
      return (service != null) && (service.isCallMuted(callId));
    }
    catch (RemoteException remoteException)
    {
      return false;
    }
  }
  
  @Override
  public void setMicMuted(int callId, boolean muted)
  {
    try
    {
      if (service != null) {
        service.setCallMute(callId, muted);
      }
    }
    catch (RemoteException remoteException)
    {
      Logger.error("SipManager mute error: " + remoteException);
    }
  }
  
  @Override
  public boolean isSpeakerOn()
  {
    try
    {
      return (service != null) && (service.isLoudspeakerOn());
    }
    catch (RemoteException remoteException)
    {
      return false;
    }
  }
  
  @Override
  public void setSpeakerOn(boolean on)
  {
    try
    {
      if (service != null) {
        service.setLoudspeaker(on);
      }
    }
    catch (RemoteException remoteException)
    {
      Logger.error("SipManager speaker error: " + remoteException);
    }
  }
  
  @Override
  public void setCameraPreview(SurfaceView preview)
  {
    CameraPreviewManager.getInstance().setPreviewSurface(preview);
  }
  
  @Override
  public boolean isCameraReady()
  {
    // The camera counts as ready while a preview surface is set.
    return CameraPreviewManager.getInstance().getPreviewSurface() != null;
  }
  
  // hands the camera preview to the video engine again
  @Override
  public void refresh()
  {
    CameraPreviewManager manager = CameraPreviewManager.getInstance();
    manager.setPreviewSurface(manager.getPreviewSurface());
  }
}
