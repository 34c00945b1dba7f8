package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.util.DeviceInfo;
import com.galravia.sip2.util.LogCollectorInputActivity;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    /**
     * Returns the screen that the send-log menu item opens, after RunApp has followed the start.
     */
    private static Activity openFromMenu(DialerActivity dialer) {
        shadowOf(dialer).clickMenuItem(R.id.menu_dialer_send_log);
        return RunApp.follow();
    }

    @Test
    public void reportGoesToAnEmailAppWithTheLogAndTheSenderIsRemembered() throws Exception {
        Host.install();
        RegistrationTest.loggedIn(Host.USER, Host.PASSWORD);
        DialerActivity dialer = RegistrationTest.startApp();

        Activity input = openFromMenu(dialer);
        assertEquals(LogCollectorInputActivity.class, input.getClass());
        assertEquals("", ((EditText) input.findViewById(R.id.email)).getText().toString());
        ((EditText) input.findViewById(R.id.email)).setText("alice@mail.example");
        ((EditText) input.findViewById(R.id.description)).setText("Calls drop after a minute");
        input.findViewById(R.id.send_btn).performClick();
        assertTrue(input.isFinishing());

        // the log is read and zipped on the storage's own thread
        Intent chooser = null;
        // Allows up to 100 settle rounds, at least 20 s of sleeping in all. If no chooser comes,
        // it stays null and the next line fails with a NullPointerException.
        for (int i = 0; chooser == null && i < 100; i++) {
            Host.settle();
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[Vippie] Dialer - Sys Log", DeviceInfo.sysLogTitle);
        assertEquals(DeviceInfo.sysLogTitle, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("From: alice@mail.example\n\nCalls drop after a minute", mail.getStringExtra(Intent.EXTRA_TEXT));
        // the attached zip holds what the app logged in this run, its registration too
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream extra is a file URI, so its path opens the zip directly. Only the first entry
        // is read.
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip.getPath()));
        assertTrue(in.getNextEntry().getName().endsWith("log.txt"));
        String log = new String(in.readAllBytes(), "UTF-8");
        in.close();
        assertTrue(log, log.contains("VippieApplication handleSipManagerRegister"));

        // The send screen has finished, so following uncovers the dialer again.
        assertEquals(dialer, RunApp.follow());
        // Reloading shows the address was stored and not only held in memory, because the reopened
        // form must come prefilled.
        VippieApplication.reloadSettings();
        assertEquals("alice@mail.example", ((EditText) openFromMenu(dialer).findViewById(R.id.email)).getText().toString());
    }
}
