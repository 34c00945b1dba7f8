package com.galravia.sip2.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Local binder of the SIP service: the service runs in the application's
 * process, so its clients call the binder directly.
 */
public abstract class SipServiceStub extends Binder implements SipServiceInterface {
   /**
    * Gives null for a null binder or for any binder that does not implement SipServiceInterface,
    * such as a proxy from another process.
    */
   public static SipServiceInterface asInterface(IBinder binder) {
      return binder instanceof SipServiceInterface ? (SipServiceInterface) binder : null;
   }

   public IBinder asBinder() {
      return this;
   }

   @Override
   public void setAudioOption(int option, boolean active) throws RemoteException {
      setAudioOption(active);
   }

   @Override
   public boolean isAudioOptionEnabled(int option) throws RemoteException {
      return false;
   }

   @Override
   public void setSpeakerphoneOn(boolean on) throws RemoteException {
      setLoudspeaker(on);
   }
}
