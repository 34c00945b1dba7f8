package com.galravia.sip2;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import com.android.providers.contacts.ContactsProvider;
import com.galravia.sip2.service.SipService;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

/**
 * The phone's part of a run under Robolectric: the address book, the binding of SipService and the
 * SIP provider's registrar (the PJSIPWrapper stand-in) with one account.
 */
public final class Host {
    public static final String SERVER = "sip.voip-provider.example";
    public static final String USER = "alice";
    public static final String PASSWORD = "secret";
    /** The sounds the phone played (tones, ringtones). */
    public static final List<DataSource> PLAYED = Collections.synchronizedList(new ArrayList<DataSource>());

    private Host() {
    }

    /**
     * Call this first in every test, before settings are written or a screen opens, so nothing
     * from an earlier test is reused.
     */
    public static void install() {
        // an earlier test of the class left the app's settings and SIP manager on its own, now discarded, host
        VippieApplication.reloadSettings();
        VippieApplication.getSipManager().close();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SipService.class);
        // Binding to SipService returns this instance's binder, so the app talks to a service
        // built here instead of starting its own.
        SipService service = Robolectric.setupService(SipService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), service.onBind(intent));
        PLAYED.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new MediaFiles());
        PJSIPWrapper.resetNetwork();
        // With zero delays the registrar answers at once, and settle() need not wait for engine
        // timers.
        PJSIPWrapper.setDelays(0, 0);
        // resetNetwork drops registrar accounts (LoginTest relies on that), so the account must be
        // added after it.
        PJSIPWrapper.addRegistrarAccount(SERVER, USER, PASSWORD);
    }

    /** Lets the app's threads, the engine's callbacks and the main looper run until nothing is left. */
    public static void settle() {
        try {
            // Twenty rounds 10 ms apart, so work that one side hands to another still runs. Each
            // call sleeps at least 200 ms.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                joinLoaders();
                PJSIPWrapper.awaitIdle();
                Thread.sleep(10);
            }
            // A last idle runs whatever the final round posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app's threads that load a list and hand it to the main looper (a busy machine runs them late). */
    private static void joinLoaders() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Class<?> type = thread.getClass();
            // Only the app's own Thread subclasses with these name endings match; plain Thread
            // objects never do. Each join waits at most 10 s and returns at once for a finished
            // thread.
            if (type.getName().startsWith("com.galravia.") && type.getSimpleName().matches(".*(Loader|LoaderThread|ResolverThread)")) {
                thread.join(10000);
            }
        }
    }

    /** The phone's media player plays every sound the app gives it (tones, ringtones). */
    static final class MediaFiles implements ShadowMediaPlayer.MediaInfoProvider {
        @Override
        public ShadowMediaPlayer.MediaInfo get(DataSource source) {
            PLAYED.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        }
    }
}
