package com.galravia.sip2.contacts;

import static com.galravia.sip2.contacts.PhoneUser.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class PresenceTest {

    @Before
    public void setUp() {
        install();
    }

    @Test
    public void buddyPresenceIsShownOnItsRow() {
        addContact("Bob Smith", Phone.TYPE_MOBILE, "5551234");
        addContact("Carol Jones", Phone.TYPE_HOME, "7770001");
        // Both contacts exist before the list opens, so Bob is row 0 and Carol row 1 in the checks
        // below.
        ContactsActivity contacts = openFromDialer(loginToDialer(), R.id.menu_dialer_contacts, ContactsActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list_contacts);
        // Only Bob gets a SIP address with the flag set, so only his row shows a status icon and
        // Carol's stays gone.
        editSipAddress(openInfo(contacts, list), "bob", true);
        Host.settle();
        View bob = row(list, 0);
        assertEquals(View.VISIBLE, bob.findViewById(R.id.contacts_row_status_icon).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.contacts_row_status_icon).getVisibility());

        // Before any presence event, a subscribed contact shows as offline.
        assertEquals(android.R.drawable.presence_offline, statusIcon(list.getChildAt(0)));
        // A simulated notify for Bob's address; the checks below expect it shown as online with
        // its note.
        PJSIPWrapper.simulatePresence("sip:bob@" + Host.SERVER, 1, "At lunch");
        Host.settle();
        // The row is fetched again so the checks read the view the list shows after the event.
        bob = list.getChildAt(0);
        assertEquals(android.R.drawable.presence_online, statusIcon(bob));
        assertEquals("At lunch", text(bob, R.id.contacts_row_presence).toString());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.contacts_row_presence).getVisibility());
        ListView numbers = (ListView) openInfo(contacts, list).findViewById(R.id.contact_info_numbers);
        assertEquals("Presence subscription: on", text(row(numbers, 0), R.id.contacts_info_additional_info).toString());
    }

    /**
     * The resource the status image was created from, so icons compare as resource ids, not
     * drawables.
     */
    static int statusIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.contacts_row_status_icon)).getDrawable()).getCreatedFromResId();
    }
}
