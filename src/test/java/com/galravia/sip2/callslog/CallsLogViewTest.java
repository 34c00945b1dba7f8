package com.galravia.sip2.callslog;

import static com.galravia.sip2.callslog.CallsLogTest.view;
import static com.galravia.sip2.contacts.PhoneUser.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.calls.CallHistory;
import com.jalvatra.sip.SipUri;

@RunWith(RobolectricTestRunner.class)
public class CallsLogViewTest {

    @Test
    public void viewShowsAndDeletesOneKindOfCallsOfTheListedNumbers() {
        install();
        CallHistory log = VippieApplication.getCallsLog();
        String[] numbers = {"5551234", "7770001"};
        int day = 1;
        for (String number : numbers) {
            for (int type = 0; type < 3; type++) {
                // The duration is read before day++, so the six calls fall on March 1 to 6 with 10
                // to 60 s. 5551234 gets types 0, 1, 2 on days 1 to 3, and 7770001 gets them on
                // days 4 to 6.
                log.addCall(SipUri.parse(number), type, 10 * day, new GregorianCalendar(2024, 2, day++).getTime());
            }
        }
        CallsLogActivity all = Robolectric.buildActivity(CallsLogActivity.class).setup().get();
        Host.settle();
        ListView list = all.getListView();
        // Incoming lists the type 0 calls of days 4 and 1.
        view(all, 1);
        assertEquals("7770001, 5551234", column(list, R.id.calllog_row_number));
        // Missed lists the type 2 calls of days 6 and 3.
        view(all, 3);
        assertEquals("2024-03-06, 2024-03-03", column(list, R.id.calllog_row_date_day));
        // Delete removes only the calls this view lists, so the all view keeps the other four.
        shadowOf(all).clickMenuItem(2);
        confirm();
        assertEquals("", column(list, R.id.calllog_row_number));
        view(all, 0);
        assertEquals("2024-03-05, 2024-03-04, 2024-03-02, 2024-03-01", column(list, R.id.calllog_row_date_day));

        // EXTRA_NUMBER limits the screen to one number. Its outgoing call is day 5, 50 s, shown as
        // "00:50".
        Intent details = new Intent(all, CallsLogActivity.class).putExtra("EXTRA_NUMBER", "7770001");
        CallsLogActivity one = Robolectric.buildActivity(CallsLogActivity.class, details).setup().get();
        Host.settle();
        view(one, 2);
        assertEquals("00:50", column(one.getListView(), R.id.calllog_row_number));
        // Deleting here removes only day 5, and the other screen shows it once reloaded.
        shadowOf(one).clickMenuItem(2);
        confirm();
        view(all, 0);
        assertEquals("2024-03-04, 2024-03-02, 2024-03-01", column(list, R.id.calllog_row_date_day));
    }
}
