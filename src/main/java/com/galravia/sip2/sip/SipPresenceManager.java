package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.SipServiceInterface;
import com.jalvatra.sip.PresenceManager;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * SIP presence: the parties watched (with their last presence), the parties
 * that asked to watch (1 pending, 2 allowed, 3 denied) and the own published state.
 */
public class SipPresenceManager
  implements PresenceManager
{
  private final Context context;
  private final Map<String, PresenceStatus> presences = new HashMap<String, PresenceStatus>();
  /**
   * Insertion order is kept, so getSubscriptions lists watchers in the order they first asked.
   * Putting the same key again does not move it.
   */
  private final Map<String, Integer> watcherStates = new LinkedHashMap<String, Integer>();
  private final Map<String, SipUri> watchers = new HashMap<String, SipUri>();
  /**
   * Keeps the order in which parties were added, which is the order resubscribe follows.
   */
  private final Set<String> subscriptions = new LinkedHashSet<String>();
  /**
   * Listeners are called outside the lock. This set lets a listener add or remove listeners while
   * a notification is running.
   */
  private final CopyOnWriteArraySet<SipEventListener> listeners = new CopyOnWriteArraySet<SipEventListener>();
  private final BroadcastReceiver presenceReceiver = new PresenceReceiver(this);
  private final BroadcastReceiver subscriptionRequestReceiver = new PresenceSubscriptionRequestReceiver(this);
  private boolean initialized = false;
  
  SipPresenceManager(Context context)
  {
    this.context = context;
  }
  
  /**
   * Registers the receivers only once; further calls do nothing until release. Only senders
   * holding the internal permission reach them.
   */
  void initialize(SipManager manager)
  {
    if (!this.initialized)
    {
      this.initialized = true;
      this.context.registerReceiver(this.presenceReceiver, new IntentFilter("com.galravia.sip2.SIP_PRESENCE"), "com.galravia.sip2.permission.INTERNAL", null);
      this.context.registerReceiver(this.subscriptionRequestReceiver, new IntentFilter("com.galravia.sip2.SIP_PRESENCE_SUBSCRIPTION_REQUEST"), "com.galravia.sip2.permission.INTERNAL", null);
    }
  }
  
  void release()
  {
    if (this.initialized)
    {
      // The flag is cleared first, so a later initialize registers the receivers again.
      this.initialized = false;
      try
      {
        this.context.unregisterReceiver(this.presenceReceiver);
        this.context.unregisterReceiver(this.subscriptionRequestReceiver);
      }
      catch (Exception exception) {}
    }
  }
  
  // an address without a domain is one of the own domain, as calls take it
  private static String keyOf(SipUri uri)
  {
    // Keys are lower-cased, so addresses that differ only in case share one entry.
    return VippieApplication.withOwnDomain(uri).getAddress().toLowerCase();
  }
  
  private SipServiceInterface getService()
  {
    return SipManager.getService();
  }
  
  void onPresence(String from, int status, String note)
  {
    SipUri uri = SipUri.parse(from);
    // A sender that cannot be parsed is dropped, and listeners are not told.
    if (uri == null) {
      return;
    }
    synchronized (this)
    {
      this.presences.put(keyOf(uri), new PresenceStatus(status, note));
    }
    // Listeners run after the lock is released, so a slow listener does not block other callers of
    // this manager.
    for (SipEventListener listener : this.listeners) {
      listener.onSubscriptionStatusChanged(uri, status, note);
    }
  }
  
  void onSubscriptionRequest(String from)
  {
    SipUri uri = SipUri.parse(from);
    if (uri == null) {
      return;
    }
    synchronized (this)
    {
      this.watchers.put(keyOf(uri), uri);
      // A new request always sets state 1 (pending), replacing any earlier allowed or denied
      // answer.
      this.watcherStates.put(keyOf(uri), Integer.valueOf(1));
    }
    for (SipEventListener listener : this.listeners) {
      listener.onSubscriptionChanged(uri, 1);
    }
  }
  
  // the watched parties are subscribed again with each registration
  void resubscribe()
  {
    String[] keys;
    synchronized (this)
    {
      // The keys are copied under the lock and the service is called outside it. A setSubscribed
      // during resubscription cannot then disturb the iteration.
      keys = (String[])this.subscriptions.toArray(new String[this.subscriptions.size()]);
    }
    for (int i = 0; i < keys.length; i++) {
      subscribe(keys[i], true);
    }
  }
  
  /**
   * The key becomes "sip:" plus the key. Without a service nothing is sent, but the key stays in
   * subscriptions, so the next resubscribe sends it. Failures are only logged.
   */
  private void subscribe(String key, boolean subscribe)
  {
    SipServiceInterface service = getService();
    if (service == null) {
      return;
    }
    try
    {
      service.subscribeForPresence("sip:" + key, subscribe);
    }
    catch (Exception exception)
    {
      Logger.warn("SipPresenceManager: subscription to " + key + " failed: " + exception);
    }
  }
  
  @Override
  public void addListener(SipEventListener listener)
  {
    this.listeners.add(listener);
  }
  
  @Override
  public void removeListener(SipEventListener listener)
  {
    this.listeners.remove(listener);
  }
  
  @Override
  public synchronized PresenceStatus getPresence(SipUri uri)
  {
    PresenceStatus status = (PresenceStatus)this.presences.get(keyOf(uri));
    // Never returns null. An unknown party gets status 0 with a null note.
    return (status != null ? status : new PresenceStatus(0, null));
  }
  
  @Override
  public void updateSubscription(SipUri uri, int state)
  {
    String key = keyOf(uri);
    // States 2 and 3 are recorded even when there is no service or the answer fails. Any other
    // state forgets the watcher. Listeners get the state in every case.
    if ((state == 2) || (state == 3))
    {
      SipServiceInterface service = getService();
      try
      {
        if (service != null) {
          service.respondToPresenceSubscribe(uri.asString(), state == 2);
        }
      }
      catch (Exception exception)
      {
        Logger.warn("SipPresenceManager: answer to " + uri + " failed: " + exception);
      }
      synchronized (this)
      {
        this.watchers.put(key, uri);
        this.watcherStates.put(key, Integer.valueOf(state));
      }
    }
    else
    {
      synchronized (this)
      {
        this.watchers.remove(key);
        this.watcherStates.remove(key);
      }
    }
    for (SipEventListener listener : this.listeners) {
      listener.onSubscriptionChanged(uri, state);
    }
  }
  
  @Override
  public synchronized boolean isSubscribed(SipUri uri)
  {
    return this.subscriptions.contains(keyOf(uri));
  }
  
  @Override
  public void setSubscribed(SipUri uri, boolean subscribed)
  {
    String key = keyOf(uri);
    // The set is updated before the service call, so a failed request still leaves the key for the
    // next resubscribe.
    synchronized (this)
    {
      if (subscribed) {
        this.subscriptions.add(key);
      } else {
        this.subscriptions.remove(key);
      }
    }
    subscribe(key, subscribed);
  }
  
  @Override
  public synchronized SipUri[] getSubscriptions(int state)
  {
    List<SipUri> result = new ArrayList<SipUri>();
    for (Map.Entry<String, Integer> entry : this.watcherStates.entrySet()) {
      if (((Integer)entry.getValue()).intValue() == state) {
        // watchers and watcherStates are always changed together with the same keys, so this
        // lookup finds an entry.
        result.add(this.watchers.get(entry.getKey()));
      }
    }
    return (SipUri[])result.toArray(new SipUri[result.size()]);
  }
  
  @Override
  public void publish(int presence, String note)
  {
    // Without a service the state is not published, and it is not kept for later.
    SipServiceInterface service = getService();
    if (service == null) {
      return;
    }
    try
    {
      service.publishPresence(presence, note);
    }
    catch (Exception exception)
    {
      Logger.warn("SipPresenceManager: publish failed: " + exception);
    }
  }
}
