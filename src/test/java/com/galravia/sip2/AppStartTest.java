package com.galravia.sip2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.galravia.sip2.dialer.DialerActivity;

/**
 * Starts the app from Main as the launcher does and prints each screen it reaches:
 * {@code mvn -B -q test -Dtest=AppStartTest [-Duser=alice -Dpassword=secret]}. On the login screen it types the
 * user and password (by default the registrar's account, Host.USER / Host.PASSWORD) and taps Log in, then
 * presses back and starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartOpensTheLoginScreenAndAfterLoginTheDialer() {
        Host.install();
        // With -Duser the account may not exist on the registrar, so the screens reached are
        // printed but not asserted.
        boolean registrarsAccount = System.getProperty("user") == null;
        Activity login = RunApp.launch(RunApp.launcher());
        assertEquals(SipLoginScreen.class, login.getClass());

        Activity afterLogin = RunApp.logIn(login, System.getProperty("user", Host.USER), System.getProperty("password", Host.PASSWORD));
        if (registrarsAccount) {
            assertEquals(DialerActivity.class, afterLogin.getClass());
        }

        System.out.println("-- presses back, starts the app again");
        RunApp.back(afterLogin);
        // A launch after back must skip the login screen for the registrar's account, so the login
        // has to last past back.
        Activity again = RunApp.launch(RunApp.launcher());
        if (registrarsAccount) {
            assertEquals(DialerActivity.class, again.getClass());
        }
    }
}
