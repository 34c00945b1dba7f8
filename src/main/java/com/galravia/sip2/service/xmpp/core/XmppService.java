/*
 * Android service whose lifetime starts and stops the application-wide XMPP service; it cannot be
 * bound.
 */
package com.galravia.sip2.service.xmpp.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.util.Logger;

public class XmppService extends Service
{

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("XMPP service - started");
        PreferenceManager.getDefaultSharedPreferences(this);

        VippieApplication.getXmppService().setDatabase(DatabaseHelper.getInstance());
        // the saved accounts sign in, as the hub's reload does
        VippieApplication.getXmppService().start();
    }
		
    @Override
    public void onDestroy()
    {
    	// Stops the shared service before the platform tears this one down.
    	VippieApplication.getXmppService().stop();
    	Logger.debug("XMPP service - stopped");
        super.onDestroy();
    }

    @Override
	public IBinder onBind(Intent intent) {
        // Returning null refuses bind requests, so the service can only be started.
        return null;
    }
}
