package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.PhoneUser;
import com.jalvatra.calls.CallRecord;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void endedCallsAreLoggedAndListedInRecentsWhichCallThemAgain() throws InterruptedException {
        // Cut to whole seconds so a record stored with second precision in the same second still
        // passes the lower bound; e.g. 5789 ms becomes 5000.
        long start = System.currentTimeMillis() / 1000 * 1000;
        DialerActivity dialer = Phone.loginAndOpenDialer();
        Phone.call(dialer, "555");
        NewCallingActivity calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        Thread.sleep(1100); // a call of more than a second
        Phone.tap(calling, R.id.active_call_end);

        PJSIPWrapper.simulateIncomingCall("sip:bob@" + Host.SERVER, false);
        Host.settle();
        calling = (NewCallingActivity) Phone.open(NewCallingActivity.class);
        Phone.operate(calling, R.id.call_operation_answer_audio);
        // Bob is answered before he hangs up, so he is logged as received; Carol hangs up
        // unanswered and counts as missed.
        PJSIPWrapper.simulateRemoteHangup(PJSIPWrapper.getCalls()[0]);
        PJSIPWrapper.simulateIncomingCall("sip:carol@" + Host.SERVER, false);
        Host.settle();
        PJSIPWrapper.simulateRemoteHangup(PJSIPWrapper.getCalls()[0]);
        Host.settle();

        Map<String, CallRecord> log = new HashMap<String, CallRecord>();
        for (CallRecord record : VippieApplication.getCallsLog().getAllRecords()) {
            // Keyed by number, so a duplicate record for one number would shrink the map and fail
            // the size check.
            log.put(record.getNumber(), record);
            assertTrue(record.getDate().getTime() >= start && record.getDate().getTime() <= System.currentTimeMillis());
        }
        assertEquals(3, log.size());
        // Types match the icons checked below: 1 for the outgoing 555, 0 for the answered Bob, 2
        // for the missed Carol.
        assertEquals(1, log.get("555").getType());
        assertTrue(log.get("555").getDuration() >= 1);
        assertEquals(0, log.get("bob").getType());
        assertEquals(2, log.get("carol").getType());
        // A missed call has no talk time.
        assertEquals(0, log.get("carol").getDuration());

        // the recents on the dialer, once the typed number is cleared
        Phone.longPress(dialer.findViewById(R.id.dialpad_btn_bckspace));
        ListView recents = dialer.contactsList.getList();
        Map<String, Integer> icons = new HashMap<String, Integer>();
        View redial = null;
        int position = -1;
        for (int i = 0; i < recents.getAdapter().getCount(); i++) {
            View row = recents.getAdapter().getView(i, null, recents);
            String number = ((TextView) row.findViewById(R.id.contacts_row_number)).getText().toString();
            icons.put(number, Phone.iconOf(row.findViewById(R.id.contacts_row_icon_type)));
            // Recents rows show the number with a "SIP" prefix.
            if (number.equals("SIP555")) {
                redial = row;
                position = i;
            }
        }
        // Each remove checks one row, so the emptiness check catches any row not expected.
        assertEquals(R.drawable.ic_list_outgoing_call, icons.remove("SIP555").intValue());
        assertEquals(R.drawable.ic_list_incoming_call, icons.remove("SIPbob").intValue());
        assertEquals(R.drawable.ic_list_missed_call, icons.remove("SIPcarol").intValue());
        assertTrue(icons.isEmpty());

        // a tap on the outgoing call's row calls it again
        recents.performItemClick(redial, position, recents.getAdapter().getItemId(position));
        Host.settle();
        int[] calls = PJSIPWrapper.getCalls();
        assertEquals(1, calls.length);
        assertEquals("sip:555@" + Host.SERVER, PJSIPWrapper.getCallRemoteUri(calls[0]));

        // a missed call from an address with no user part: its row offers Add contact, which has no number to add
        PJSIPWrapper.simulateRemoteHangup(calls[0]);
        PJSIPWrapper.simulateIncomingCall("sip:@" + Host.SERVER, false);
        Host.settle();
        PJSIPWrapper.simulateRemoteHangup(PJSIPWrapper.getCalls()[0]);
        Host.settle();
        // Drains every activity started so far, so the null check below sees only what the menu
        // click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Row 0 is taken as the newest call, the one from the address with no user part.
        PhoneUser.contextMenu(recents, 0);
        assertEquals("Add contact, Call", PhoneUser.menuItems());
        PhoneUser.contextMenu(recents, 0).clickOnItem(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
