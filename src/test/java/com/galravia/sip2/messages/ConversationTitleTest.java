package com.galravia.sip2.messages;

import static com.galravia.sip2.messages.Messaging.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ImageView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipUri;

@RunWith(RobolectricTestRunner.class)
public class ConversationTitleTest {

    @Before
    public void setUp() {
        Host.install();
    }

    /**
     * The resource id the title icon's drawable was made from, so it can be compared with the
     * platform presence drawables.
     */
    private static int icon(MessagesActivity messages) {
        return shadowOf(((ImageView) messages.findViewById(R.id.activity_title_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void titleShowsThePeersNameAndPresence() {
        addBob();
        loginToDialer();
        // the presence subscription that Bob's contact details keep
        VippieApplication.getSipManager().getPresenceManager().setSubscribed(SipUri.parse(BOB), true);
        // As the assertions below show, status 1 shows online, 2 away and 0 offline.
        PJSIPWrapper.simulatePresence(BOB, 1, "at work");
        Host.settle();

        // The address has no sip: scheme, yet the title still shows the contact's name for 1001.
        MessagesActivity messages = openConversation("1001@" + Host.SERVER);
        assertEquals("Bob Builder", text(messages, R.id.activity_title));
        assertEquals(android.R.drawable.presence_online, icon(messages));

        PJSIPWrapper.simulatePresence(BOB, 2, "lunch");
        Host.settle();
        assertEquals(android.R.drawable.presence_away, icon(messages));
        PJSIPWrapper.simulatePresence(BOB, 0, "");
        Host.settle();
        assertEquals(android.R.drawable.presence_offline, icon(messages));
    }
}
