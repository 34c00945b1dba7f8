package com.galravia.sip2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.galravia.sip2.callslog.CallsLogActivity;
import com.galravia.sip2.contacts.PhoneUser;
import com.galravia.sip2.dialer.DialerActivity;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpgradeTest.EarlierVersionsData.class)
public class UpgradeTest {

    /** The app on a phone where an earlier version (database version 10) logged a call. */
    public static class EarlierVersionsData extends VippieApplication {
        /**
         * The old schema and version 10 are written before super.onCreate(), so the app's first
         * opening of the database must upgrade it.
         */
        @Override
        public void onCreate() {
            File file = getDatabasePath("data");
            file.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE contacts (key text not null, sip_number text, sip_login text)");
            db.execSQL("CREATE TABLE calllog (id integer primary key autoincrement, number text not null, type integer, duration integer, date text)");
            db.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text)");
            // One logged call whose number and date the upgraded call log must still show.
            db.execSQL("INSERT INTO calllog (number, type, duration, date) VALUES ('5551234', 1, 65, '2024-03-01 10:00:00')");
            db.setVersion(10);
            db.close();
            super.onCreate();
        }
    }

    @Test
    public void theUpgradedAppKeepsTheCallLogAndStoresMessages() {
        Host.install();
        RegistrationTest.loggedIn(Host.USER, Host.PASSWORD);
        DialerActivity dialer = RegistrationTest.startApp();
        ListView list = PhoneUser.openFromDialer(dialer, R.id.menu_dialer_calls_log, CallsLogActivity.class).getListView();
        assertEquals("5551234", PhoneUser.column(list, R.id.calllog_row_number));
        assertEquals("2024-03-01", PhoneUser.column(list, R.id.calllog_row_date_day));

        PJSIPWrapper.simulateMessage("sip:1001@" + Host.SERVER, "text/plain", "Hi Alice");
        Host.settle();
        // Looked up by the user part of the sender's URI, not by the whole URI.
        Vector stored = VippieApplication.getMessagesStore().getMessagesByAddress(0, "1001");
        assertEquals(1, stored.size());
        assertEquals("Hi Alice", ((TextMessage) stored.get(0)).getBody());
    }
}
