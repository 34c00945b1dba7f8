package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.galravia.sip2.dialer.DialerActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import provider.billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    private BillingServer billing;

    @Before
    public void setUp() throws Exception {
        Host.install();
        billing = new BillingServer();
        // The server sends "12.5 EUR", but the test expects "12.50", so the app reformats the
        // amount before showing it.
        billing.setBalance(Host.USER, "12.5 EUR");
        // The balance URL points at the local server and is committed before the first launch.
        VippieApplication.getSettings().edit().getEntry("settings_key_balance_url").setValue(billing.getBalanceUrl());
        VippieApplication.getSettings().edit().commit();
    }

    @After
    public void tearDown() {
        billing.stop();
    }

    /** Waits for the app's HTTP requests (AsyncTasks run one after the other) and their results on the main thread. */
    private static String balanceOn(DialerActivity dialer) throws Exception {
        // A no-op task queued behind the app's tasks; when it finishes, every earlier serial
        // AsyncTask has run.
        FutureTask<Object> marker = new FutureTask<Object>(new Object()::toString);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // The 60-second cap makes a hung request fail the test.
        marker.get(60, TimeUnit.SECONDS);
        // Then runs the results the tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        TextView balance = (TextView) dialer.findViewById(R.id.custom_right_text);
        // A hidden field counts as no balance.
        return balance.isShown() ? balance.getText().toString() : "";
    }

    @Test
    public void loginShowsTheBalanceInTheStatusBar() throws Exception {
        DialerActivity dialer = (DialerActivity) RunApp.logIn(RunApp.launch(RunApp.launcher()), Host.USER, Host.PASSWORD);
        assertEquals("12.50", balanceOn(dialer));
    }

    @Test
    public void unknownUserOrStoppedServerLeaveTheStatusBarWithoutBalance() throws Exception {
        // The registrar knows bob, but the billing server has a balance only for Host.USER.
        PJSIPWrapper.addRegistrarAccount(Host.SERVER, "bob", "bobs-secret");
        RegistrationTest.loggedIn("bob", "bobs-secret");
        // Opens the dialer straight with the BALANCE extra, as after a login, bypassing the login
        // screen.
        Intent afterLogin = new Intent(RuntimeEnvironment.getApplication(), DialerActivity.class).putExtra("BALANCE", true);
        DialerActivity dialer = (DialerActivity) RunApp.launch(afterLogin);
        assertEquals("", balanceOn(dialer));

        // With the server stopped, no balance is shown, yet the registration must still succeed.
        billing.stop();
        RunApp.back(dialer);
        RegistrationTest.loggedIn(Host.USER, Host.PASSWORD);
        dialer = (DialerActivity) RunApp.launch(afterLogin);
        assertEquals("", balanceOn(dialer));
        assertEquals("Registered", RegistrationTest.statusOf(dialer));
    }
}
