package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.service.xmpp.core.XmppManager;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

/**
 * The shadows apply only to the instrumented classes listed here. resets is static and never
 * cleared, so this class holds a single test that counts from zero.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NetworkTest.XmppSessions.class, NetworkTest.NoIpv4Address.class },
        instrumentedPackages = { "com.galravia.sip2.service.xmpp.core", "com.galravia.sip2.ConnectionReceiver" })
public class NetworkTest {

    /** Counts the resets of the XMPP sessions (their reconnection is the XMPP job's). */
    @Implements(XmppManager.class)
    public static class XmppSessions {
        static int resets;

        @Implementation
        public void reset() {
            resets++;
        }
    }

    /** The phone's networks give it no IPv4 address (IPv6 only). */
    @Implements(ConnectionReceiver.class)
    public static class NoIpv4Address extends ShadowBroadcastReceiver {
        @Implementation
        public static String getLocalIpAddress() {
            return null;
        }
    }

    /** The phone's connectivity becomes the given network (null: none) and it tells the apps. */
    static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        // A negative type means no network: the active network becomes null and the broadcast
        // carries noConnectivity true.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", info == null));
        Host.settle();
    }

    private static int registered() {
        int[] accounts = PJSIPWrapper.getAccounts();
        // The newest account is last. 0 means no account, which no SIP response code equals.
        return accounts.length == 0 ? 0 : PJSIPWrapper.getRegistrationCode(accounts[accounts.length - 1]);
    }

    @Test
    public void connectivityBackReregistersAndResetsXmppSessions() {
        Host.install();
        RegistrationTest.loggedIn(Host.USER, Host.PASSWORD);
        DialerActivity dialer = RegistrationTest.startApp();
        assertEquals(200, registered());

        // the dialer and the notification say so while the network is away, with no error dialog
        network(-1);
        // Losing the network removes the engine's account instead of leaving it unregistered.
        assertEquals(0, PJSIPWrapper.getAccounts().length);
        assertEquals("Not registered.", RegistrationTest.statusOf(dialer));
        assertEquals("Not registered.", RegistrationTest.notificationText());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(200, registered());
        assertEquals("Registered", RegistrationTest.statusOf(dialer));
        assertEquals("Registered", RegistrationTest.notificationText());
        assertEquals(1, XmppSessions.resets);

        // another Wi-Fi network: the sessions are reset again, the registration stays
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(2, XmppSessions.resets);
        assertEquals(200, registered());

        // the network changes while a call rings: the SIP service closes and the phone stops ringing
        PJSIPWrapper.simulateIncomingCall("sip:bob@" + Host.SERVER, false);
        Host.settle();
        network(ConnectivityManager.TYPE_MOBILE);
        // The vibrator is reset after the change and 2 s of real time pass, so vibrating must not
        // start again once the ringing call is dropped.
        ShadowVibrator.reset();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertFalse(shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
