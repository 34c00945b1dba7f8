/*
 * Reacts to connectivity broadcasts by restarting or refreshing the SIP and XMPP services. Each
 * broadcast compares the active network and its first IPv4 address with those seen on the previous
 * broadcast by this instance. No active network, or one not in the CONNECTED state, triggers
 * restartService; a connected network with the app running restarts and stops SIP only when the
 * network changed, then starts network monitoring and resets XMPP either way.
 */
package com.galravia.sip2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galravia.sip2.service.xmpp.core.XmppManager;
import com.jalvatra.util.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ConnectionReceiver extends BroadcastReceiver {
   /**
    * Active network from the previous broadcast; null before the first one, which makes
    * isNetworkChanged return false.
    */
   private NetworkInfo lastNetworkInfo;
   /**
    * IPv4 address seen on the previous broadcast, or null if none was found then.
    */
   private String lastIpAddress;

   @Override
   public void onReceive(Context context, Intent intent) {
      boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
      String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
      boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
      // Read from ConnectivityManager rather than from the intent, so it reflects the network
      // state at the moment of handling.
      NetworkInfo currentNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
      String ipAddress = getLocalIpAddress();
      Logger.info("ConnectionReceiver: noConnectivity=" + noConnectivity);
      Logger.info("ConnectionReceiver: currentNetworkInfo=" + reason);
      Logger.info("ConnectionReceiver: isFailover=" + isFailover);
      Logger.info("ConnectionReceiver: currentNetworkInfo=" + currentNetworkInfo);
      Logger.info("ConnectionReceiver: currentNetworkInfo=" + ipAddress);
      Logger.info("ConnectionReceiver: previousNetworkInfo=" + this.lastNetworkInfo);
      Logger.info("ConnectionReceiver: previousNetworkInfo=" + lastIpAddress);
      Logger.info("ConnectionReceiver: otherNetworkInfo=" + otherNetworkInfo);

      try {
         // getActiveNetworkInfo returns null when there is no default network at all.
         if(currentNetworkInfo == null) {
            VippieApplication.restartService();
         } else if(currentNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            boolean appRunning = VippieApplication.isRunning();
            Logger.debug("Connection established appRunning: " + appRunning);
            // When the app is not running, a connected network causes no action beyond recording
            // the state below.
            if(appRunning) {
               boolean hasNetworkChanged = this.isNetworkChanged(currentNetworkInfo, ipAddress);
               Logger.info("ConnectionReceiver: hasNetworkChanged=" + hasNetworkChanged);
               if(hasNetworkChanged) {
                  VippieApplication.restartService();
                  VippieApplication.stopSipService();
               }

               // Runs whether or not the network changed, e.g. on a repeated CONNECTED broadcast
               // for the same Wi-Fi at the same address.
               VippieApplication.startNetworkMonitoring();
               XmppManager.getInstance().reset();
            }
         } else {
            VippieApplication.restartService();
         }
      } catch (Exception e) {
         Logger.warn("Error while handling connectivity state change: " + e);
      }

      // Saved after every broadcast, including failed ones, so the next comparison is against this
      // broadcast.
      this.lastNetworkInfo = currentNetworkInfo;
      lastIpAddress = ipAddress;
   }

   // Changed when the network type differs, or the type is the same but the IPv4 address moved.
   boolean isNetworkChanged(NetworkInfo currentNetworkInfo, String ipAddress) {
      return this.lastNetworkInfo != null && currentNetworkInfo != null && (this.lastNetworkInfo.getType() != currentNetworkInfo.getType() || this.lastNetworkInfo.getType() == currentNetworkInfo.getType() && !TextUtils.equals(ipAddress, lastIpAddress));
   }

   /**
    * Returns the first non-loopback address whose text is a dotted IPv4 quad, in interface
    * enumeration order; IPv6 addresses such as fe80::1 are skipped, and null is returned when none
    * matches or enumeration throws.
    */
   public static String getLocalIpAddress() {
      try {
         Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

         while(interfaces.hasMoreElements()) {
            Enumeration<InetAddress> enumIpAddr = interfaces.nextElement().getInetAddresses();

            while(enumIpAddr.hasMoreElements()) {
               InetAddress inetAddress = enumIpAddr.nextElement();
               if(!inetAddress.isLoopbackAddress()) {
                  String sAddr = inetAddress.getHostAddress();
                  boolean isIPv4 = sAddr.matches("\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");
                  if(isIPv4) {
                     return sAddr;
                  }
               }
            }
         }
      } catch (Exception e) {
         Logger.error(e.toString());
      }

      return null;
   }
}
