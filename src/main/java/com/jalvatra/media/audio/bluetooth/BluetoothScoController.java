/*
 * Turns Bluetooth SCO audio on and off through AudioManager and tracks whether the link is up.
 * start must run first: it fetches the AudioManager that setScoEnabled and the receiver use, and
 * registers ScoStateReceiver for SCO state broadcasts. The connected flag is shared with that
 * receiver, which rewrites it under this object's monitor whenever the system reports a change and
 * then notifies the listener. release unregisters the receiver.
 */
package com.jalvatra.media.audio.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jalvatra.util.Logger;

public class BluetoothScoController implements BluetoothScoBackend {

   /**
    * Package-visible so ScoStateReceiver can call stopBluetoothSco when the link drops.
    */
   AudioManager audioManager;
   private ScoListener listener;
   private boolean connected;
   private Context context;

   /**
    * Created with the object and bound to it, so the same receiver instance is registered and
    * later unregistered.
    */
   private BroadcastReceiver stateReceiver = new ScoStateReceiver(this);

   public BluetoothScoController(Context c) {
       this.context = c;
   }

   public synchronized void start() {
       audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
       registerReceiver();
   }

   public synchronized boolean isConnected() {
       return connected;
   }

   public synchronized void setScoEnabled(boolean enabled) {

       // Nothing happens when the requested state already equals connected.
       if(enabled != connected) {

           try {
               if (enabled) {
                   Logger.debug("Bluetooth connecting...");
                   // When connecting, SCO routing is switched on before the link is started; when
                   // disconnecting, the link is stopped before routing is switched off.
                   audioManager.setBluetoothScoOn(true);
                   audioManager.startBluetoothSco();
               }
               else {
                   Logger.debug("Bluetooth disconnecting...");
                   audioManager.stopBluetoothSco();
                   audioManager.setBluetoothScoOn(false);
               }

               // The flag is set to the requested value right away, and a later state broadcast
               // overwrites it with the state the system reports.
               updateConnected(enabled);

           }
           catch(Exception e) {
                // On failure connected keeps its old value, so a repeated request is tried again.
                Logger.warn("Bluetooth connect failed: " + e);
           }
       }
   }

   public synchronized void release() {
       Logger.debug("Bluetooth releasing...");
       unregisterReceiver();
       Logger.debug("Bluetooth released");
   }

   public void setListener(ScoListener listener) {
       this.listener = listener;
   }

   /**
    * Reentrant: ScoStateReceiver already holds this monitor when it calls here.
    */
   final synchronized void updateConnected(boolean connected) {
       this.connected = connected;
       Logger.debug("Bluetooth connected:" + connected);
   }

   /**
    * Reads listener once into a local, so the null check and the call see the same object.
    */
   final void notifyListener(boolean connected) {
       ScoListener l = listener;
       if (l != null) l.onScoChanged(connected);
   }

   private void registerReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        try {
            // If registration fails, only the log records it; no state broadcasts arrive, and
            // connected then changes only through setScoEnabled.
            context.registerReceiver(stateReceiver, filter);
            Logger.debug("Bluetooth broadcast receiver registered");
        }
        catch(Exception e) {
            Logger.warn("Bluetooth could not register broadcast receiver: " + e);
        }
   }

   private void unregisterReceiver() {
       try {
           // Unregistering a receiver that was never registered throws IllegalArgumentException,
           // which is caught and logged here.
           context.unregisterReceiver(stateReceiver);
           Logger.debug("Bluetooth broadcast receiver unregistered");
       }
       catch(Exception e) {
            Logger.warn("Bluetooth could not unregister broadcast receiver: " + e);
       }
   }
}
