package com.galravia.sip2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galravia.sip2.service.pjsip.PjsipManager;
import com.galravia.sip2.service.pjsip.SipServiceBinder;
import com.galravia.sip2.service.pjsip.SipServiceException;
import com.jalvatra.util.Logger;

/**
 * Runs the SIP engine (PjsipManager) while clients are bound to it.
 */
public class SipService extends Service {
   private SipServiceBinder binder;

   @Override
   public void onCreate() {
      super.onCreate();
      Logger.info("SipService: onCreate");
      binder = new SipServiceBinder();
      // The context is set before the wrapper is created and the engine is started.
      PjsipManager.setContext(getApplicationContext());
      PjsipManager.createWrapper();
      // A failed start is only logged: the service stays up and onBind still returns the binder.
      try {
         PjsipManager.init(this);
      } catch (SipServiceException e) {
         Logger.error("SipService: engine start failed", e);
      }
   }

   @Override
   public IBinder onBind(Intent intent) {
      return binder;
   }

   @Override
   public void onDestroy() {
      Logger.info("SipService: onDestroy");
      // A failed release is only logged, so super.onDestroy() still runs.
      try {
         PjsipManager.release();
      } catch (SipServiceException e) {
         Logger.error("SipService: engine release failed", e);
      }
      super.onDestroy();
   }
}
