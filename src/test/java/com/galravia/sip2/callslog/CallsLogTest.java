package com.galravia.sip2.callslog;

import static com.galravia.sip2.contacts.PhoneUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.dialer.DialerActivity;
import com.jalvatra.calls.CallHistory;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipUri;

@RunWith(RobolectricTestRunner.class)
public class CallsLogTest {

    @Before
    public void setUp() {
        install();
    }

    @Test
    public void callsAreListedFilteredDetailedDeletedAndCalled() {
        addContact("Bob Smith", Phone.TYPE_MOBILE, "5551234");
        DialerActivity dialer = loginToDialer();
        CallHistory log = VippieApplication.getCallsLog();
        // GregorianCalendar months count from 0, so 2 is March and the rows read 2024-03-01. The
        // durations are seconds: 3665 s is 1 h 1 min 5 s.
        log.addCall(SipUri.parse("sip:5551234@" + Host.SERVER), 1, 3665, new GregorianCalendar(2024, 2, 1, 10, 0).getTime());
        // The third argument is the call type. This test shows type 1 listed under outgoing and
        // type 2 under missed.
        log.addCall(SipUri.parse("sip:7770001@" + Host.SERVER), 0, 30, new GregorianCalendar(2024, 2, 2, 11, 0).getTime());
        log.addCall(SipUri.parse("sip:5551234@" + Host.SERVER), 2, 0, new GregorianCalendar(2024, 2, 3, 12, 30).getTime());
        CallsLogActivity calls = openFromDialer(dialer, R.id.menu_dialer_calls_log, CallsLogActivity.class);
        ListView list = calls.getListView();
        // Rows are newest first. A number with no contact shows "Unknown".
        assertEquals("Bob Smith, Unknown, Bob Smith", column(list, R.id.calllog_row_name));
        assertEquals("5551234, 7770001, 5551234", column(list, R.id.calllog_row_number));
        assertEquals("2024-03-03, 2024-03-02, 2024-03-01", column(list, R.id.calllog_row_date_day));
        assertEquals("12:30, 11:00, 10:00", column(list, R.id.calllog_row_date_time));

        view(calls, 3);
        assertEquals("2024-03-03", column(list, R.id.calllog_row_date_day));
        // Item 1 (total duration) is hidden while the missed view is chosen.
        assertFalse(optionsMenu(calls).findItem(1).isVisible());
        view(calls, 2);
        assertEquals("2024-03-01", column(list, R.id.calllog_row_date_day));
        // The total covers only the calls the current view lists. Outgoing holds 3665 s =
        // 01:01:05. All adds the 30 s call and the 0 s missed one, giving 3695 s = 01:01:35.
        assertEquals("01:01:05", totalDuration(calls));
        view(calls, 0);
        assertEquals("01:01:35", totalDuration(calls));

        // Row 0 of the all view is Bob's newest call. Its button opens that contact's own calls.
        row(list, 0).findViewById(R.id.callog_row_button).performClick();
        CallsLogActivity details = follow(calls, CallsLogActivity.class);
        assertEquals("Bob Smith", ((TextView) details.findViewById(R.id.calllog_message)).getText().toString());
        // Both of Bob's calls, 0 s and 3665 s, show as minutes:seconds, and minutes do not wrap at
        // 60.
        assertEquals("00:00, 61:05", column(details.getListView(), R.id.calllog_row_number));
        contextMenu(details.getListView(), 0).clickOnItem(1);
        Host.settle();
        assertEquals("61:05", column(details.getListView(), R.id.calllog_row_number));
        assertEquals("Unknown, Bob Smith", column(list, R.id.calllog_row_name));

        // Names resolve when the list refreshes, so 7770001 now shows Carol. An incoming call hung
        // up remotely adds a new top row.
        addContact("Carol Jones", Phone.TYPE_HOME, "7770001");
        PJSIPWrapper.simulateRemoteHangup(PJSIPWrapper.simulateIncomingCall("sip:7770002@" + Host.SERVER, false));
        Host.settle();
        assertEquals("Unknown, Carol Jones, Bob Smith", column(list, R.id.calllog_row_name));
        assertEquals("7770002, 7770001, 5551234", column(list, R.id.calllog_row_number));

        // Item 2 deletes every listed call of this contact once confirmed.
        shadowOf(details).clickMenuItem(2);
        confirm();
        assertEquals("No calls.", ((TextView) details.findViewById(R.id.calllog_message)).getText().toString());
        assertEquals("7770002, 7770001", column(list, R.id.calllog_row_number));

        // A row click calls 7770001. The CALL key then calls the selected row, 7770002, so
        // calledUris lists them in that order.
        list.performItemClick(row(list, 1), 1, 0);
        list.setSelection(0);
        calls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
        Host.settle();
        assertEquals("sip:7770001@" + Host.SERVER + ", sip:7770002@" + Host.SERVER, calledUris());
    }

    /** Options menu "View", then a choice: 0 all, 1 incoming, 2 outgoing, 3 missed. */
    static void view(CallsLogActivity calls, int choice) {
        // Menu item 0 opens the view chooser. Settling lets the list reload before it is read.
        shadowOf(calls).clickMenuItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        Host.settle();
    }

    static String totalDuration(CallsLogActivity calls) {
        // Item 1 shows a dialog whose message is the total duration.
        shadowOf(calls).clickMenuItem(1);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The options menu as the phone builds it when it opens. */
    static RoboMenu optionsMenu(CallsLogActivity calls) {
        RoboMenu menu = new RoboMenu(calls);
        calls.onCreateOptionsMenu(menu);
        // Prepare must run after create, because it sets item visibility from the current view.
        calls.onPrepareOptionsMenu(menu);
        return menu;
    }
}
