package com.galravia.sip2.contacts;

import static com.galravia.sip2.contacts.PhoneUser.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.settings.SettingsActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class PresenceSubscriptionsTest {

    @Before
    public void setUp() {
        install();
    }

    @Test
    public void watchersAreAllowedDeniedAndDeleted() {
        DialerActivity dialer = loginToDialer();
        for (String user : new String[] {"dave", "erin", "frank"}) {
            // Three watchers ask to subscribe. Settling delivers the requests before the list is
            // built.
            PJSIPWrapper.simulateSubscriptionRequest("sip:" + user + "@" + Host.SERVER);
        }
        Host.settle();
        SettingsActivity settings = openFromDialer(dialer, R.id.menu_dialer_settings, SettingsActivity.class);
        Preference item = settings.findPreference("settings_screen_presence_subscriptions");
        // The listener is called directly, in place of a tap on the settings row.
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        PresenceSubscriptions tabs = follow(settings, PresenceSubscriptions.class);
        // Each tab is its own activity started from its intent. The other tabs show a change after
        // their list reloads.
        PresenceSubscriptionsList pending = tab(tabs, "pending");
        PresenceSubscriptionsList allowed = tab(tabs, "allowed");
        PresenceSubscriptionsList denied = tab(tabs, "denied");
        ListView list = (ListView) pending.findViewById(R.id.presence_subscriptions_list);
        assertEquals("dave, erin, frank", names(pending));

        contextMenu(list, 0);
        assertEquals("Allow, Deny, Delete", menuItems());
        contextMenu(list, 0).clickOnItem(0);
        Host.settle();
        // true means allowed, and null means not yet answered.
        assertEquals("dave true, erin null", answer("dave") + ", " + answer("erin"));
        assertEquals("erin, frank / dave", names(pending) + " / " + names(allowed));

        ((CheckBox) list.getChildAt(1).findViewById(R.id.presence_subscriptions_checked)).performClick();
        shadowOf(pending).clickMenuItem(R.id.presence_subscriptions_deny_selected);
        Host.settle();
        assertEquals("frank false, erin null", answer("frank") + ", " + answer("erin"));
        assertEquals("erin / frank", names(pending) + " / " + names(denied));

        // Select all plus allow selected moves frank from denied to allowed and answers true.
        shadowOf(denied).clickMenuItem(R.id.presence_subscriptions_select_all);
        shadowOf(denied).clickMenuItem(R.id.presence_subscriptions_allow_selected);
        Host.settle();
        assertEquals("frank true", answer("frank"));
        assertEquals(" / dave, frank", names(denied) + " / " + names(allowed));

        shadowOf(allowed).clickMenuItem(R.id.presence_subscriptions_select_all);
        // Nothing stays checked, so delete selected removes nobody. Context item 1, Deny, then
        // takes dave off the allowed list.
        shadowOf(allowed).clickMenuItem(R.id.presence_subscriptions_deselect_all);
        shadowOf(allowed).clickMenuItem(R.id.presence_subscriptions_delete_selected);
        contextMenu((ListView) allowed.findViewById(R.id.presence_subscriptions_list), 0).clickOnItem(1);
        Host.settle();
        assertEquals("frank", names(allowed));
    }

    static String answer(String user) {
        return user + " " + PJSIPWrapper.getSubscriptionAnswer("sip:" + user + "@" + Host.SERVER);
    }

    /** Starts a tab's list with the tab's intent, as the tab host does. */
    static PresenceSubscriptionsList tab(PresenceSubscriptions tabs, String tag) {
        ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag));
        PresenceSubscriptionsList list = Robolectric.buildActivity(PresenceSubscriptionsList.class, spec.getContentAsIntent()).setup().get();
        Host.settle();
        return list;
    }

    static String names(PresenceSubscriptionsList tab) {
        // Drops the server host so names read as bare user parts.
        return column((ListView) tab.findViewById(R.id.presence_subscriptions_list), R.id.presence_subscriptions_name).replace("@" + Host.SERVER, "");
    }
}
