package com.galravia.sip2.messages;

import static com.galravia.sip2.messages.Messaging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class ReceiveMessageTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void incomingMessageIsStoredShownAndNotified() {
        addBob();
        MsgThreadsActivity threads = openThreads(loginToDialer()).get();
        // Arrives while the threads screen is open, and the list updates without reopening it.
        PJSIPWrapper.simulateMessage(BOB, "text/plain", "Hi Alice");
        Host.settle();

        ListView list = (ListView) threads.findViewById(R.id.messages_threads_list);
        assertEquals("Bob Builder", column(list, R.id.sh_contact_name));
        assertEquals("Hi Alice", column(list, R.id.sh_contact_presence_text));
        Notification notification = messageNotification();
        assertEquals("Bob Builder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi Alice", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Opening the intent the notification carries also clears the notification.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, tapped).setup().get();
        Host.settle();
        assertNull(messageNotification());
        assertEquals("Bob Builder", text(messages, R.id.activity_title));
        assertEquals("Hi Alice", column(messages.getListView(), R.id.sh_message_text));

        // CPIM body: outer headers, a blank line, inner content headers, a blank line, then the
        // text. Only the text is shown.
        String cpim = "From: <" + BOB + ">\r\nTo: <sip:alice@" + Host.SERVER + ">\r\n\r\nContent-Type: text/plain\r\n\r\nHow are you?";
        PJSIPWrapper.simulateMessage("\"Bob\" <" + BOB + ">", "message/cpim", cpim);
        Host.settle();
        assertEquals("Hi Alice, How are you?", column(messages.getListView(), R.id.sh_message_text));
        // The display name "Bob" in the From is not used. The address-book name is shown for both
        // messages.
        assertEquals("Bob Builder, Bob Builder", column(messages.getListView(), R.id.sh_message_address));
    }
}
